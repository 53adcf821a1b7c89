/*
 * Posts app notifications on a single channel. showNotificationWithData resets the per-message
 * fields, copies the data map into a Bundle of string extras and picks out a photo URL.
 * showNotification then either posts at once or hands off to ImageNotifyTask, which downloads the
 * image off the main thread and posts from onPostExecute. Both of those paths use notification id
 * 1, so a new message replaces the one shown, while quiz reminders use an id the caller chooses
 * and can pass to cancelNotification. Tapping a message opens LauncherGrpAct with the extras.
 */
package app.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.launcher.LauncherGrpAct;
import com.brisalix.harakatpad.quizz.QuizPack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import app.prefs.PreferenceStore;

/**
 * Posts app notifications. Photo URL, extras and request code live on the shared instance and
 * are reset for each call.
 */
public class NotificationHelper {

private static NotificationHelper instance;
private final NotificationManager manager;
private String photoUrl;
/**
 * Used as the PendingIntent request code, not as the notification id; a fresh value per message
 * keeps one message's PendingIntent from matching another's.
 */
private int notifyId;
private Context context;
/**
 * Package-private so ImageNotifyTask can read the extras of the message it was started for.
 */
Bundle extras;


    public NotificationHelper(Context context) {
        this.context = context;
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel every notification here posts to, as the launcher makes it, also when no screen ran first.
        if (Build.VERSION.SDK_INT >= 26 && manager != null) manager.createNotificationChannel(new NotificationChannel("HRK_NOTIFY_CHANNEL_ID", "Harakat Demo App", NotificationManager.IMPORTANCE_HIGH));

        PreferenceStore.getInstance(context);
    }

    /**
     * The first caller's context is kept; later context arguments are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * Method to display the notifications
     */
    private void showNotification(String title,String message) {
        // photoUrl is cleared for each message, so only a message that carries a photo takes the
        // image path.
        if(photoUrl!=null){
            // The return skips the plain post below; the task posts the notification itself once
            // the download ends.
            new ImageNotifyTask(context).execute(photoUrl.toString(),title,message);
            return;
        }
        try {
            String channelId = "HRK_NOTIFY_CHANNEL_ID";
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder6 =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
            Intent intent = new Intent(context, LauncherGrpAct.class);

            if(extras!=null){
                intent.putExtras(extras);
            }
            // FLAG_CANCEL_CURRENT replaces any matching PendingIntent so the newest extras are
            // delivered; FLAG_IMMUTABLE is required from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId /* Request code */, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder6.setContentIntent(pendingIntent);
            if (manager != null) {
                // Fixed id 1, so a newer message replaces the current one instead of stacking.
                manager.notify(1, notificationBuilder6.build());
            }
        }catch (Exception e){
            Log.e("fdev_show_notif", "Failed to post notification", e);
        }
    }



    /**
     * Takes any id, such as one given to showQuizNotification; a failure, for instance a null
     * manager, is logged rather than thrown.
     */
    public void cancelNotification(int notifyId) {
        try {
            manager.cancel(notifyId);
        } catch (Exception e) {
            String error = e.getLocalizedMessage();
            if (error != null) {
                Log.d("fdev_cancel_notif", error);
            }
        }
    }

    /**
     * notifyId_ is the notification id itself, so reminders with different ids stack and each can
     * be cancelled; no content intent is attached.
     */
    public void showQuizNotification(QuizPack quizPack, String quizDate,int notifyId_) {


        try {
            String title = "Submit Quiz Before : " + quizDate;
            String message = "your answers for quiz must be submitted before " + quizDate;
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String channelId = "HRK_NOTIFY_CHANNEL_ID";
            // setDefaults(-1) equals Notification.DEFAULT_ALL, asking for the default sound,
            // vibration and lights on top of the explicit sound.
            NotificationCompat.Builder notificationBuilder6 =
                    new NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(R.drawable.quiz_128)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSound)
                            .setDefaults(-1)
                            .setPriority(NotificationCompat.PRIORITY_MAX);

            if (manager != null) {

                manager.notify(notifyId_, notificationBuilder6.build());
            }
        } catch (Exception e) {
            Log.e("fdev_quiz_notif", "Failed to post quiz notification", e);

        }
    }

    public void showNotificationWithData(String title,String message, Map data) {

        // The millisecond clock cast to int, which differs for messages sent in different
        // milliseconds.
        notifyId = (int)System.currentTimeMillis();
        photoUrl = null;
        extras = null;
        if(data==null){
            showNotification(title,message);
            return;
        }
        try {
            Set<Object> keys = data.keySet();
            System.out.println("All keys are: "+keys);
            // extras and photoUrl are cleared above, so a null or empty map posts without the
            // previous extras or photo.
            if(!keys.isEmpty()){
                extras = new Bundle();
                for(Object key: keys) {
                // A null value, or a non-String key whose string form finds no entry, throws here;
                // the catch still posts, with whatever extras and photo were gathered before that
                // key.
                extras.putString(key.toString(),data.get(key.toString()).toString());
                    // The photo entry stays in the extras as well as choosing the image path.
                    if (key.toString().equals("photo")){
                        photoUrl = data.get("photo").toString();
                    }
                }
            }
            showNotification(title,message);
        }catch (Exception e){
            showNotification(title,message);
        }

    }

    /**
     * Inner class. It keeps the extras and notifyId current when it is created; manager is read
     * from the helper when the download finishes.
     */
    private class ImageNotifyTask extends AsyncTask<String, Void, Bitmap> {
        Context context;
        String title,body;
        Bundle extras;
        int notifyId;
        public ImageNotifyTask(Context context){
            this.context = context;
            this.extras = NotificationHelper.this.extras;
            this.notifyId = NotificationHelper.this.notifyId;

        }
        @Override
        protected Bitmap doInBackground(String... jsonData){
            // Arguments arrive in the order url, title, body.
            title = jsonData[1];
            body = jsonData[2];
            try {

                java.net.URL url = new java.net.URL(jsonData[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream input = connection.getInputStream()) {
                        // decodeStream gives null for data it cannot decode, and IO failures also
                        // end in null, so the notification is then posted with no large icon.
                        return BitmapFactory.decodeStream(input);
                    }
                } finally {
                    connection.disconnect();
                }

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return  null;
        }

        @Override
        protected void onPostExecute(Bitmap bmp){
            super.onPostExecute(bmp);
            try {
                Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String channelId = "HRK_NOTIFY_CHANNEL_ID";
                NotificationCompat.Builder notificationBuilder6 =
                        new NotificationCompat.Builder(context, channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setLargeIcon(bmp)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setPriority(NotificationCompat.PRIORITY_HIGH);
                Intent intent = new Intent(context, LauncherGrpAct.class);

                if(extras!=null){
                    intent.putExtras(extras);
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId /* Request code */, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder6.setContentIntent(pendingIntent);
                if (manager != null) {
                    // Same id 1 as the plain path, so an image message replaces whichever message
                    // is shown.
                    manager.notify(1, notificationBuilder6.build());
                }
            }catch (Exception e){
                Log.e("fdev_image_notif", "Failed to post image notification", e);
            }
        }
    }


}
