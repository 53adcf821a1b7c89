/*
 * Dependency-injection factory for EventScheduler. It holds one provider per constructor argument.
 * Each get() call pulls fresh values from all five providers and builds a new EventScheduler, so
 * this factory caches nothing itself; any sharing comes from the providers. The static create and
 * newInstance helpers let generated code build the factory or the scheduler directly.
 */
package app.transport.jobs;

import inject.Provider;

import java.util.concurrent.Executor;

import backends.BackendRegistry;

import di.Factory;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

public final class EventSchedulerFactory implements Factory<EventScheduler> {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> backendRegistryProvider;
    private final Provider<WorkScheduler> schedulerProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SynchronizationGuard> workExecutorProvider;

    public EventSchedulerFactory(Provider<Executor> executorProvider,
            Provider<BackendRegistry> backendRegistryProvider,
            Provider<WorkScheduler> schedulerProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SynchronizationGuard> workExecutorProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.schedulerProvider = schedulerProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.workExecutorProvider = workExecutorProvider;
    }

    /**
     * Same as the constructor; the five providers must be given in the order executor, backend
     * registry, work scheduler, event store, guard.
     */
    public static EventSchedulerFactory create(Provider<Executor> executorProvider,
            Provider<BackendRegistry> backendRegistryProvider,
            Provider<WorkScheduler> schedulerProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SynchronizationGuard> workExecutorProvider) {
        return new EventSchedulerFactory(executorProvider, backendRegistryProvider, schedulerProvider, eventStoreProvider, workExecutorProvider);
    }

    /**
     * Builds a scheduler from already-resolved dependencies, without going through any provider.
     */
    public static EventScheduler newInstance(Executor executor,
            BackendRegistry backendRegistry,
            WorkScheduler scheduler,
            EventStore eventStore,
            SynchronizationGuard workExecutor) {
        return new EventScheduler(executor, backendRegistry, scheduler, eventStore, workExecutor);
    }

    @Override
    public EventScheduler get() {
        // Resolves every provider at call time, so each call may receive different instances if
        // the providers do not cache.
        return newInstance(
                executorProvider.get(),
                backendRegistryProvider.get(),
                schedulerProvider.get(),
                eventStoreProvider.get(),
                workExecutorProvider.get());
    }
}
