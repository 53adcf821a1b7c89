package com.brisalix.harakatpad.sub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.google.android.gms.internal.play_billing.zzd;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.dialog.FirebaseManager;
import app.prefs.PreferenceStore;
import okhttp3.OkHttpClient;

/**
 * What the purchase tests run against: Firebase started as the manifest's provider does, the admin notices of
 * FcmSender answered by a server on 127.0.0.1 (nothing leaves the machine), and, when asked for, a Play Store
 * billing service that the real BillingClient binds to and asks for the products and owned purchases put here.
 */
public class StoreRig {
    /** Sku type ("inapp"/"subs") → purchase JSON the store reports as owned. */
    public final Map<String, List<String>> owned = new HashMap<>();
    /** Sku type → SkuDetails JSON the store sells. */
    public final Map<String, List<String>> products = new HashMap<>();
    /** The store's calls by name, in order; an acknowledgement as "ack:" and its purchase token. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Query strings of the admin notices received. */
    public final List<String> notices = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ProxySelector systemSelector = ProxySelector.getDefault();

    public StoreRig(boolean playStore) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/bubble/btSend.php", ex -> {
            notices.add(ex.getRequestURI().getRawQuery());
            byte[] body = "{\"message_id\":1}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        int port = server.getAddress().getPort();
        // The library route goes to the server; the plain HttpURLConnection route goes to a proxy on a closed
        // local port, so it fails at once and no name is looked up outside.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        InetSocketAddress nowhere = new InetSocketAddress("127.0.0.1", closedPort);
        AndroidNetworking.initialize(app, new OkHttpClient.Builder().proxy(java.net.Proxy.NO_PROXY)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                        .newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())).build());
        ProxySelector.setDefault(new ProxySelector() {
            public List<java.net.Proxy> select(URI uri) {
                return Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP, nowhere));
            }
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
        if (playStore) installPlayStore();
        // The app's singletons keep the Context of the test that made them: each test starts with none.
        for (Class<?> single : new Class<?>[]{FirebaseManager.class, PreferenceStore.class}) {
            try {
                Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void stop() {
        ProxySelector.setDefault(systemSelector);
        server.stop(0);
    }

    public void installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        Binder binder = new Binder();
        Object service = Proxy.newProxyInstance(zzd.class.getClassLoader(), new Class<?>[]{zzd.class},
                (proxy, method, args) -> answer(binder, method.getName(), args));
        binder.attachInterface((zzd) service, "com.android.vending.billing.IInAppBillingService");
        ComponentName name = new ComponentName("com.android.vending", "BillingService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(name), name, binder);
    }

    // The service's calls by the library's names: zza/zzb/zzc ask whether billing is supported, zzj lists the
    // owned purchases of a type, zzk/zzl the details of the skus asked for, zzd acknowledges a purchase; the rest succeed.
    private Object answer(Binder binder, String method, Object[] args) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        calls.add(method.equals("zzd") ? "ack:" + args[2] : method);
        switch (method) {
            case "asBinder": return binder;
            case "hashCode": return System.identityHashCode(binder);
            case "equals": return args[0] == binder;
            case "toString": return "PlayStore";
            case "zza": case "zzb": case "zzc": return 0;
            case "zzj": {
                ArrayList<String> data = new ArrayList<>(owned.getOrDefault((String) args[2], new ArrayList<>()));
                ArrayList<String> skus = new ArrayList<>(), signatures = new ArrayList<>();
                for (String json : data) {
                    skus.add(json.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
                    signatures.add("sig");
                }
                reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return reply;
            }
            case "zzk": case "zzl": {
                List<String> asked = ((Bundle) args[3]).getStringArrayList("ITEM_ID_LIST");
                ArrayList<String> details = new ArrayList<>();
                for (String json : products.getOrDefault((String) args[2], new ArrayList<>())) {
                    if (asked.contains(json.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"))) details.add(json);
                }
                reply.putStringArrayList("DETAILS_LIST", details);
                return reply;
            }
            default: return reply;
        }
    }

    public static String purchase(String orderId, String sku) {
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.brisalix.harakatpad\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1765000000000,\"purchaseState\":0,\"purchaseToken\":\"tok-" + orderId
                + "\",\"acknowledged\":false}";
    }

    public static String product(String sku, String type) {
        return "{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"T " + sku
                + "\",\"description\":\"D\",\"price\":\"$1.00\",\"price_amount_micros\":1000000,\"price_currency_code\":\"USD\"}";
    }

    /** What Play's purchase screen sends the app when it closes: the client's receiver hands it to its listener. */
    public static void deliver(int responseCode, String... purchases) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String json : purchases) {
            data.add(json);
            signatures.add("sig");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", responseCode)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data)
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", signatures));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the billing and network threads work, until done holds (or 5 s pass). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screens (class names) and addresses (data) started since the last call, oldest first. */
    public static List<String> started() {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString());
        }
        return started;
    }
}
