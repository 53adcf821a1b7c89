/*
 * App Check token listener that AppCheckTokenProvider creates and registers with its backend.
 */
package app.appcheck.token;

import interop.AppCheckTokenListener;

public final class TokenProviderBridge implements AppCheckTokenListener {

  public TokenProviderBridge(AppCheckTokenProvider tokenProvider) {
  }

}
