package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FcmSenderTest {
    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private FcmSender sender;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/bubble/btSend.php", ex -> {
            queries.add(ex.getRequestURI().getRawQuery());
            byte[] body = "{\"message_id\":7}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        sender = new FcmSender(RuntimeEnvironment.getApplication(), new FcmSender.SendCallback() {
            public void onSuccess(String result) { results.add("ok " + result); }
            public void onFailure(String message) { results.add("fail " + message); }
        });
        // Both routes of the sender (raw GET and networking library) go to this machine.
        Field url = FcmSender.class.getDeclaredField("sendUrl");
        url.setAccessible(true);
        url.set(sender, "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/bubble/btSend.php?");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && (queries.size() < requests || results.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @Test
    public void photoChangeNoticeReachesServerByBothRoutes() throws Exception {
        sender.send("uid42", "https://img.example/p.jpg");
        waitFor(2);

        assertEquals(2, queries.size());
        for (String query : queries) {
            Map<String, String> p = params(query);
            assertEquals(">HRKD>DP_CHANGED>>", p.get("title"));
            assertEquals("https://img.example/p.jpg", p.get("image"));
            assertEquals("/topics/admin_dp_change", p.get("to"));
            assertEquals("dp_change", p.get("type"));
            assertEquals("uid42", p.get("userId"));
            assertEquals("com.brisalix.harakatpad", p.get("package"));
        }
        assertEquals("ok {\"message_id\":7}", results.get(0));
    }

    @Test
    public void offlineSendsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        sender.notifyPurchaseError("E1", "pos9", "net7");
        sender.sendTopicMessage("t", "b", "c", "/topics/hrd_admin", "u", "d", "user");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queries.isEmpty());
        assertTrue(results.isEmpty());
    }
}
