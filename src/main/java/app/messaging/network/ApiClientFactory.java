/*
 * Builds the API client for a base URL: get() reads a string from baseUrlProvider and passes it
 * with the module to provideApiClient, which calls ApiModule.createClient and hands the result to
 * f8.d_2.c with a message about null.
 */
package app.messaging.network;

import cc.a_2;
import f8.b_2;
import va.d_2;

public final class ApiClientFactory implements b_2<d_2> {
    private final ApiModule module;
    private final a_2<String> baseUrlProvider;

    public ApiClientFactory(ApiModule module, a_2<String> provider) {
        this.module = module;
        this.baseUrlProvider = provider;
    }

    public static ApiClientFactory create(ApiModule apiModule, a_2<String> provider) {
        return new ApiClientFactory(apiModule, provider);
    }

    public static d_2 provideApiClient(ApiModule apiModule, String str) {
        return f8.d_2.c(apiModule.createClient(str), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Nothing is cached here; each call reads the URL again and calls createClient again.
     */
    @Override
    public d_2 get() {
        return provideApiClient(this.module, this.baseUrlProvider.get());
    }
}
