/*
 * Produces the call object made by HeaderProvider.createCall from two suppliers. get() passes the
 * API client and header set to provideCall, which hands createCall's result to f8.d_2.c with a
 * message about null.
 */
package app.messaging.network;

import cc.a_2;
import f8.b_2;
import va.d_2;
import va.u0_2;

public final class CallFactory implements b_2<m9.g_2.b_2> {
    private final HeaderProvider module;
    private final a_2<d_2> apiClientProvider;
    private final a_2<u0_2> headersProvider;

    public CallFactory(HeaderProvider headerProvider, a_2<d_2> provider, a_2<u0_2> provider2) {
        this.module = headerProvider;
        this.apiClientProvider = provider;
        this.headersProvider = provider2;
    }

    public static CallFactory create(HeaderProvider headerProvider, a_2<d_2> provider, a_2<u0_2> provider2) {
        return new CallFactory(headerProvider, provider, provider2);
    }

    public static m9.g_2.b_2 provideCall(HeaderProvider headerProvider, d_2 apiClient, u0_2 metadata) {
        return f8.d_2.c(headerProvider.createCall(apiClient, metadata), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Both suppliers are read on every call, so each result uses the client and headers current at
     * that moment.
     */
    @Override
    public m9.g_2.b_2 get() {
        return provideCall(this.module, this.apiClientProvider.get(), this.headersProvider.get());
    }
}
