/*
 * Runs event scheduling off the caller's thread. Events are scheduled only for backends found in
 * the registry. The backend decorates the event, and the result is stored and queued inside the
 * guard's critical section. The store and the queue stay consistent because both steps run under
 * the same guard.
 */
package app.transport.jobs;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backends.BackendRegistry;
import backends.TransportBackend;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import runtime.EventInternal;
import runtime.TransportContext;
import runtime.TransportRuntime;

import synchronization.SynchronizationGuard;

import transport.TransportScheduleCallback;

/**
 * Dispatches events on a background executor: each event is stored and then handed to the work scheduler.
 */
public class EventScheduler implements WordsViewModel {
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler scheduler;
    private final EventStore eventStore;
    /**
     * Its critical section wraps both the persist and the schedule steps, so no other guarded work
     * runs between them.
     */
    private final SynchronizationGuard workExecutor;

    public EventScheduler(Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler scheduler,
            EventStore eventStore,
            SynchronizationGuard workExecutor) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        this.workExecutor = workExecutor;

    }

    /**
     * Returns null only because the critical-section block must yield a value.
     */
    private Object persistAndSchedule(TransportContext transportContext, EventInternal eventInternal) {
        eventStore.persist(transportContext, eventInternal);
        scheduler.schedule(transportContext, 1);
        return null;
    }

    /**
     * Invokes the callback exactly once per event: with an IllegalArgumentException for an
     * unregistered backend, with null on success, or with any exception thrown along the way.
     */
    private void dispatchEvent(TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
        try {
            TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
            if (backend == null) {
                String msg = String.format(
                        "Transport backend '%s' is not registered",
                        transportContext.getBackendName());
                logger.warning(msg);
                callback.onSchedule(new IllegalArgumentException(msg));
                return;
            }

            // The decorated event, not the original, is what gets persisted and scheduled.
            EventInternal transformed = backend.decorate(event);
            workExecutor.runCriticalSection(() -> persistAndSchedule(transportContext, transformed));
            // Success is reported only after the critical section has returned, so the event is
            // already stored.
            callback.onSchedule(null);
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
        // Returns at once; registry lookup, persistence and the callback all run later on the
        // executor's thread.
        executor.execute(() -> dispatchEvent(transportContext, callback, event));
    }
}
