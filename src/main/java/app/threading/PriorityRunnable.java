package app.threading;

final class PriorityRunnable implements Runnable {
    private final Runnable delegate;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int i) {
        this.delegate = runnable;
        this.priority = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Sets the calling thread to the given priority before the task runs.
        android.os.Process.setThreadPriority(this.priority);
        this.delegate.run();
    }
}
