/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications and keeps the stored
 * messaging token up to date. A message with a notification payload is shown with its own title
 * and body. A data-only message takes its title and body from the data map's "title" and "body"
 * keys and fills any "@localExtra" placeholder from the "extra" value before NotificationHelper
 * shows it. onNewToken saves the token in PreferenceStore. When a stored user has a different
 * token and someone is signed in, it merges the new token into that user's Firestore document and
 * re-saves the local user JSON on success.
 */
package com.brisalix.harakatpad.firebase;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brisalix.harakatpad.user.UserQ;

import java.util.Map;

import app.dialog.FirebaseManager;

import app.messaging.NotifyData;
import app.messaging.NotificationHelper;

import app.prefs.DateUtils;
import app.prefs.PreferenceStore;

public class MdFirebaseMessagingService
         extends FirebaseMessagingService
{


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage)
    {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = "";
        String body = "";
        // Stays true only when the message has no notification payload, which routes it to the
        // data-only path below.
        boolean blankNotification = true;

        if (notification != null)
        {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            remoteMessage.getNotification().getImageUrl();
            blankNotification = false;
            Log.d("fcm:messaging", String.valueOf(body));

        }

        Map<String, String> data = remoteMessage.getData();

        // With a notification payload the data path is skipped entirely. A null or empty title
        // then means nothing is shown, even when a body exists.
        if (!blankNotification)
        {
            if (title != null && !title.isEmpty())
            {
                NotificationHelper.getInstance(getApplicationContext())
                         .showNotificationWithData(title, body, data);
            }
            return;
        }

        // Fixed set of keys read from the data map. A key that is absent gives null, which the log
        // text below prints as "null".
        String[] KEYS_FCM = new String[]{"to", "body", "title", "fbtoken", "docId", "userId", "type", "image",
                 "name", "extra", "extra2", "extra3", "int0", "int1", "int2"};


        StringBuilder showData = new StringBuilder();
        NotifyData msgData = new NotifyData();

        for (String key : KEYS_FCM)
        {
            // Get the value from data by the key
            String value = data.get(key);


            // assign to local fields based on message type
            if (key.equals("to"))
            {
                // Of all the keys, only "to", "body" and "title" are kept, in label, value and
                // extra respectively; the rest are only logged.
                msgData.label = value;
            }
            else if (key.equals("body"))
            {
                msgData.value = value;
            }
            else if (key.equals("title"))
            {
                msgData.extra = value;
            }
            else if (key.equals("fbtoken"))
            {

            }
            else if (key.equals("docId"))
            {

            }
            else if (key.equals("userId"))
            {

            }
            else if (key.equals("type"))
            {

            }
            else if (key.equals("image"))
            {

            }
            else if (key.equals("name"))
            {

            }
            else if (key.equals("extra"))
            {

            }
            else if (key.equals("extra2"))
            {

            }
            else if (key.equals("extra3"))
            {

            }
            else if (key.equals("int0"))
            {

            }
            else if (key.equals("int1"))
            {

            }
            else if (key.equals("int2"))
            {

            }


            showData.append("*").append(key).append("* : ").append(value).append("-\n");
        }

        Log.d("fcm:messaging", showData.toString());

        // we should have title and body

        String realTitle = msgData.extra;
        String realBody = msgData.value;

        // nothing to show without a title or a body
        if (TextUtils.isEmpty(realTitle) && TextUtils.isEmpty(realBody)) return;

        // The placeholder is replaced only when the data map's "extra" value is exactly 14
        // characters long. The value is formatted by DateUtils.formatDateDisplayAlt with 0L as its
        // last argument.
        if (realTitle != null && realTitle.contains("@localExtra") && data.get("extra") != null && data.get("extra").length() == 14)
        {
            realTitle = realTitle.replaceAll("@localExtra", new DateUtils().formatDateDisplayAlt(this, data.get("extra"), 0L));
        }

        if (realBody != null && realBody.contains("@localExtra") && data.get("extra") != null && data.get("extra").length() == 14)
        {
            String localExtra = new DateUtils().formatDateDisplayAlt(this, data.get("extra"), 0L);
            // Unlike the title branch, a null formatted value becomes an empty string here.
            realBody = realBody.replaceAll("@localExtra", localExtra != null ? localExtra : "");
        }

        if (!TextUtils.isEmpty(msgData.label))
        {
            // check for the type
            final String IGNORE_NOTIFICATION_TYPE_1 = "/topics/quiz_updates";

            if (msgData.label.equals(IGNORE_NOTIFICATION_TYPE_1))
            {
            }
        }


        // One of realTitle and realBody may still be empty or null here, since the early return
        // fires only when both are empty.
        NotificationHelper.getInstance(getApplicationContext())
                 .showNotificationWithData(realTitle, realBody, data);

    }

    @Override
    public void onNewToken(@NonNull String token)
    {
        super.onNewToken(token);
        Log.d("ffazl-onNewToken", "Refreshed report: " + token);
        PreferenceStore prefs = new PreferenceStore(this);
        prefs.setFbToken(token);

        if (prefs.getUserJson().isEmpty())
        {
            return;
        }
        UserQ user = UserQ.ConvertJsonStringToUser(prefs.getUserJson());
        if (user == null)
        {
            return;
        }
        // The remote write happens only when the token really changed, so an unchanged token costs
        // no Firestore call.
        if (!user.token.equals(token))
        {
            FirebaseManager dataHelper = new FirebaseManager(this);
            if (!dataHelper.signedIn) return; // usersQ/<uid> needs a signed-in user
            user.token = token;
            // The user record is stamped with the server-side time from FirebaseManager, not the
            // device clock.
            user.updated = dataHelper.getServerTime();
             // A merge write changes only the fields set on this object and leaves other fields of
             // the document alone. The local JSON is rewritten only after the write succeeds, so a
             // failed write leaves the old token stored locally and the next token refresh will
             // try again.
             dataHelper.usersQRef.document(dataHelper.userUid)
                     .set(user, SetOptions.merge())
                     .addOnSuccessListener((v) -> saveUserJson(prefs, user, v));
        }
    }

    /**
     * Success-listener target; the Void argument is ignored and the user, now holding the new
     * token, is serialised back into PreferenceStore.
     */
    private static void saveUserJson(PreferenceStore prefs, UserQ user, Void v)
    {
        prefs.setUserJson(user.toJsonString());
    }
}
