/*
 * Supplies the request header set: get() calls HeaderProvider.buildHeaders through provideHeaders
 * on every call, so each result is a new set built from the app context at that moment and then
 * passed to f8.d_2.c with a message about null.
 */
package app.messaging.network;

import f8.b_2;
import va.u0_2;

public final class HeaderFactory implements b_2<u0_2> {
    private final HeaderProvider headerProvider;

    public HeaderFactory(HeaderProvider mutableHeaderProvider) {
        this.headerProvider = mutableHeaderProvider;
    }

    public static HeaderFactory create(HeaderProvider mutableHeaderProvider) {
        return new HeaderFactory(mutableHeaderProvider);
    }

    public static u0_2 provideHeaders(HeaderProvider mutableHeaderProvider) {
        return f8.d_2.c(mutableHeaderProvider.buildHeaders(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public u0_2 get() {
        return provideHeaders(this.headerProvider);
    }
}
