package app.transport.jobs;

import android.content.Context;

import inject.Provider;

import di.Factory;
import di.Preconditions;

import jobscheduling.WorkScheduler;

import persistence.EventStore;

import time.Clock;

/**
 * Injection factory for the WorkScheduler. On each get() it resolves a context, event store,
 * scheduler config and clock. These are handed to SchedulingModule.workScheduler, and a null
 * result fails with a NullPointerException and the given message. Nothing is cached here, so every
 * get() asks the providers again and builds the scheduler anew.
 */
public final class SchedulerServiceFactory implements Factory<WorkScheduler> {
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig> schedulerProvider;
    private final Provider<Clock> clockProvider;

    public SchedulerServiceFactory(Provider<Context> contextProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig> schedulerProvider,
            Provider<Clock> clockProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.schedulerProvider = schedulerProvider;
        this.clockProvider = clockProvider;
    }

    public static SchedulerServiceFactory create(Provider<Context> contextProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig> schedulerProvider,
            Provider<Clock> clockProvider) {
        return new SchedulerServiceFactory(contextProvider, eventStoreProvider, schedulerProvider, clockProvider);
    }

    /**
     * Argument order matches SchedulingModule.workScheduler: context, event store, config, then
     * clock.
     */
    public static WorkScheduler provideSchedulerService(Context context,
            EventStore eventStore,
            com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig scheduler,
            Clock clock) {
        return Preconditions.checkNotNull(SchedulingModule.workScheduler(context, eventStore, scheduler, clock),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public WorkScheduler get() {
        return provideSchedulerService(
                contextProvider.get(),
                eventStoreProvider.get(),
                schedulerProvider.get(),
                clockProvider.get());
    }
}
