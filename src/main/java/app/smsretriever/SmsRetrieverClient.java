/*
 * Base client for the SMS Retriever API. A static Api descriptor pairs a client key with
 * SmsRetrieverClientBuilder, which GoogleApi uses to build the underlying connection client.
 * Subclasses implement startSmsRetriever.
 */
package app.smsretriever;

import android.content.Context;

import api.Api;
import api.GoogleApi;

import smsinternal.SmsRetrieverApiClient;

import tasks.Task;

/** {@link SmsRetrieverClient} provides access to the SmsRetriever API */
public abstract class SmsRetrieverClient extends GoogleApi<Api.ApiOptions.NoOptions>{

  private static final Api.ClientKey<SmsRetrieverApiClient> clientKey = new Api.ClientKey<>();
  private static final Api.AbstractClientBuilder<SmsRetrieverApiClient, Api.ApiOptions.NoOptions>
          clientBuilder = new SmsRetrieverClientBuilder();

  /**
   * All instances share this one descriptor, so they resolve to the same client key and builder.
   */
  private static final Api<Api.ApiOptions.NoOptions> smsRetrieverApi = new Api<>("SmsRetriever.API", clientBuilder, clientKey);

  public SmsRetrieverClient(Context context) {
    // The API takes no options, so null is passed as the options value with default settings.
    super(context, smsRetrieverApi, null, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  /**
   * Starts the SMS retriever for the app.
   */
  public abstract Task<Void> startSmsRetriever();
}
