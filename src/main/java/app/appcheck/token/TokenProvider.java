package app.appcheck.token;

import tasks.Task;
import util.Listener;

/**
 * Provides tokens for authenticating against a service.
 *
 * @param <T> type of value passed to token listeners.
 */
public abstract class TokenProvider<T> {

    /**
     * Returns a task rather than a value, so callers must handle asynchronous failure.
     */
    public abstract Task<String> getToken();

    public abstract void refreshToken();

    public abstract void addTokenListener(Listener<T> listener);
}
