/*
 * Creates the connection client for the SMS Retriever API from the context, looper, settings and
 * connection callbacks that the API framework supplies. Options must be null or NoOptions; any
 * other type fails the cast.
 */
package app.smsretriever;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

import api.Api;

import gmscommon.ClientSettings;

import smsinternal.SmsRetrieverApiClient;

final class SmsRetrieverClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper,
                               ClientSettings clientSettings, Object options,
                               ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
    // A non-null options object of another type throws ClassCastException here, before any client
    // is built.
    Api.ApiOptions.NoOptions typedOptions = (Api.ApiOptions.NoOptions) options;
    return new SmsRetrieverApiClient(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
  }
}
