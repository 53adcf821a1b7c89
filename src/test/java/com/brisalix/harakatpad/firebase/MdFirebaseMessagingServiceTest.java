/*
 * Tests MdFirebaseMessagingService on incoming messages and new tokens. receive() turns key/value
 * pairs into a RemoteMessage, hands it to onMessageReceived and reads back the notification posted
 * under id 1, so each call replaces the one before. The token test checks both local preferences
 * and the usersQ Firestore document, signing in and out between calls.
 */
package com.brisalix.harakatpad.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.brisalix.harakatpad.launcher.LauncherGrpAct;
import com.brisalix.harakatpad.user.UserQ;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.messaging.NotificationHelper;
import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MdFirebaseMessagingServiceTest {
    private MdFirebaseMessagingService service;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.brisalix.harakatpad.firebaseinitprovider");
        // Signing out means no user from an earlier test is current when a test starts.
        FirebaseAuth.getInstance().signOut();
        // The helper is one per process; each test runs in a fresh application.
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        service = Robolectric.buildService(MdFirebaseMessagingService.class).create().get();
    }

    private Notification receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments must come in key, value pairs; an odd count reads past the end of the array
        // and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
        return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void notificationPayloadOpensTheLauncherWithTheData() {
        // Confirms that the manifest routes the messaging action to this service before calling it
        // directly.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        assertEquals(MdFirebaseMessagingService.class.getName(),
                service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // The gcm.n.e flag marks the bundle as a notification payload; docId is plain data that
        // must reach the opened activity.
        Notification n = receive("gcm.n.e", "1", "gcm.notification.title", "New quiz", "gcm.notification.body", "Play now", "docId", "q7");

        assertEquals("New quiz", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play now", n.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LauncherGrpAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("q7", opened.getStringExtra("docId"));
    }

    @Test
    public void dataOnlyMessageShowsTitleAndBodyWithTheLocalTime() {
        // The expected text is built with DateUtils from the same extra, so the check does not
        // depend on the device's time zone.
        String local = new DateUtils().formatDateDisplayAlt(service, "20260101093000", 0L);
        // Each @localExtra in the title and body is replaced, and the "to" value is carried into
        // the opened intent.
        Notification n = receive("to", "/topics/all", "title", "Ends @localExtra", "body", "Before @localExtra",
                "extra", "20260101093000");
        assertEquals("Ends " + local, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Before " + local, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("/topics/all", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("to"));

        // With this shorter extra, the placeholder is left untouched.
        n = receive("title", "Ends @localExtra", "body", "soon", "extra", "2026");
        assertEquals("Ends @localExtra", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenIsStoredAndReachesUsersQOnlyWhenSignedIn() {
        PreferenceStore prefs = new PreferenceStore(service);
        UserQ user = new UserQ();
        // The stored user starts with an old token, so the update at the end shows.
        user.token = "old";
        prefs.setUserJson(user.toJsonString());
        // Signs in only to learn the uid, then signs out so the first token arrives with no user
        // present.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("token@mail.example", "secret");
        ShadowLooper.idleMainLooper();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();

        service.onNewToken("t1");
        ShadowLooper.idleMainLooper();
        // The token is stored locally even with nobody signed in, but no usersQ document is
        // written.
        assertEquals("t1", prefs.getFbToken());
        assertFalse(usersQ(uid).exists());

        FirebaseAuth.getInstance().signInWithEmailAndPassword("token@mail.example", "secret");
        ShadowLooper.idleMainLooper();
        service.onNewToken("t2");
        ShadowLooper.idleMainLooper();
        assertTrue(usersQ(uid).exists());
        assertEquals("t2", usersQ(uid).getString("token"));
        // The stored user JSON is rewritten with the new token as well.
        assertEquals("t2", UserQ.ConvertJsonStringToUser(prefs.getUserJson()).token);
    }

    private DocumentSnapshot usersQ(String uid) {
        DocumentSnapshot[] doc = new DocumentSnapshot[1];
        // Returns null if the read has not finished after one idle of the main looper.
        FirebaseFirestore.getInstance().collection("usersQ").document(uid).get().addOnSuccessListener(d -> doc[0] = d);
        ShadowLooper.idleMainLooper();
        return doc[0];
    }
}
