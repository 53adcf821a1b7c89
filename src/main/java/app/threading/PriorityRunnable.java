package app.threading;

final class PriorityRunnable implements Runnable {
    private final Runnable delegate;

    public PriorityRunnable(Runnable runnable, int i) {
        this.delegate = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Sets the calling thread to priority 0 before the task runs.
        android.os.Process.setThreadPriority(0);
        this.delegate.run();
    }
}
