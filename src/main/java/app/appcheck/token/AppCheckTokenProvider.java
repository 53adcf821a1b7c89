/*
 * Supplies App Check token strings for a token consumer. The App Check backend arrives later
 * through a Deferred, and getToken fails with FirebaseApiNotAvailableException until it does. A
 * refreshToken call sets a flag that the next getToken passes to the backend and then clears.
 * Backend results are converted on the calling thread from a token-result object to its plain
 * token string.
 */
package app.appcheck.token;

import appcheck.AppCheckTokenResult;

import deferred.Deferred;
import deferred.Provider;

import errors.FirebaseApiNotAvailableException;

import interop.AppCheckTokenListener;
import interop.InteropAppCheckTokenProvider;

import tasks.Task;
import tasks.Tasks;

import util.Executors;
import util.Listener;

public final class AppCheckTokenProvider extends TokenProvider<String> {

    /**
     * Null until the deferred provider resolves, and it stays null if the provider yields null;
     * guarded by this object's monitor.
     */
    private InteropAppCheckTokenProvider backend;

    private final AppCheckTokenListener internalListener = new TokenProviderBridge(this);
    /**
     * One-shot flag: set by refreshToken and consumed by the next getToken, so only one request is
     * forced per refresh.
     */
    private boolean forceRefresh;

    public AppCheckTokenProvider(Deferred<InteropAppCheckTokenProvider> appCheckFactory) {
        appCheckFactory.whenAvailable(
                AppCheckTokenProvider.this::onProviderAvailable);
    }

    /**
     * A successful task becomes a task holding just the token string; a failed one is re-wrapped
     * with the same exception.
     */
    private static Task toTokenResult(Task task) {
        if (task.isSuccessful()) {
            return Tasks.forResult(((AppCheckTokenResult) task.getResult()).getToken());
        }
        return Tasks.forException(task.getException());
    }

    private void onProviderAvailable(Provider provider) {
        // Locks the same monitor as getToken, so a concurrent getToken sees either no backend or a
        // fully registered one.
        synchronized (this) {
            this.backend = (InteropAppCheckTokenProvider) provider.get();

            if (this.backend != null) {
                backend.addAppCheckTokenListener(internalListener);
            }
        }
    }

    @Override
    public synchronized Task<String> getToken() {
        if (backend == null) {
            return Tasks.forException(new FirebaseApiNotAvailableException("AppCheck is not available"));
        }
        Task res = backend.getToken(this.forceRefresh);
        // Clears the flag even if the request later fails, so a retry after a failed forced
        // refresh is not forced again.
        this.forceRefresh = false;
        return res
                .continueWithTask(Executors.DIRECT_EXECUTOR, AppCheckTokenProvider::toTokenResult);
    }

    @Override
    public synchronized void refreshToken() {
        forceRefresh = true;
    }

    @Override
    public synchronized void addTokenListener(final Listener<String> tokenListener) {
    }
}
