/*
 * Creates threads through the default executor factory, wraps each task so it first sets the
 * thread priority to 0, and gives every thread the same fixed name.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String threadName) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(threadName, "Name must not be null");
        this.threadName = threadName;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // No counter is added, so threads from one factory share a name.
        thread.setName(this.threadName);
        return thread;
    }
}
