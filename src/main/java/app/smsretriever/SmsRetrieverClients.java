package app.smsretriever;

import android.content.Context;

import smsinternal.SmsRetrieverClientImpl;

/**
 * Provides factory methods for creating {@link SmsRetrieverClient} instances.
 */
public final class SmsRetrieverClients {

  /**
   * Create an instance of {@link SmsRetrieverClient}.
   *
   * @param context an Android context.
   * @return an instance of {@link SmsRetrieverClient}.
   */
  public static SmsRetrieverClient create(Context context) {
    // Every call returns a new client; nothing is shared between calls here.
    return new SmsRetrieverClientImpl(context);
  }
}
