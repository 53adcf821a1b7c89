/*
 * Builds a client from a base URL through r0_2 and supplies a fixed host name for that URL.
 */
package app.messaging.network;

import va.d_2;
import va.r0_2;

public class ApiModule {

    public d_2 createClient(String baseUrl) {
        return r0_2.b(baseUrl).a();
    }

    public String getBaseUrl() {
        return "firebaseinappmessaging.googleapis.com";
    }
}
