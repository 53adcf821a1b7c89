/*
 * Injection factory that builds a SchedulerConfig from a Clock through
 * SchedulingConfigModule.config. A null config is rejected with a NullPointerException carrying
 * the given message. get() resolves the clock on each call.
 */
package app.transport.jobs;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import inject.Provider;

import di.Factory;
import di.Preconditions;

import time.Clock;

public final class SchedulerModuleFactory implements Factory<SchedulerConfig> {
    private final Provider<Clock> clockProvider;

    public SchedulerModuleFactory(Provider<Clock> clockProvider) {
        this.clockProvider = clockProvider;
    }

    public static SchedulerConfig provideScheduler(Clock clock) {
        return Preconditions.checkNotNull(SchedulingConfigModule.config(clock),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SchedulerModuleFactory create(Provider<Clock> clockProvider) {
        return new SchedulerModuleFactory(clockProvider);
    }

    @Override
    public SchedulerConfig get() {
        return provideScheduler(clockProvider.get());
    }
}
