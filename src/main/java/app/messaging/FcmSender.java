/*
 * Sends notification requests to one fixed HTTP endpoint, passing title, body, channel, package,
 * document, user, type and target topic as query parameters. Each notify method checks
 * connectivity, fills those fields and calls sendTopicMessage. That method builds an encoded query
 * string and an ANRequest with the same fields, and sendRequest sends the string through
 * HttpGetTask and the ANRequest through the networking library. Only the ANRequest reports back,
 * through the optional SendCallback, which getInstance never sets because it uses the one-argument
 * constructor.
 */
package app.messaging;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.sub.FzPur;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.dialog.AndroidHelper;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.StringRequestListener;

import com.androidnetworking.AndroidNetworking;

import com.androidnetworking.common.Priority;

import com.androidnetworking.common.ANRequest;

public class FcmSender {
    /**
     * Receives the outcome of the library request only; the HttpGetTask response is just logged.
     */
    public interface SendCallback{
        void onSuccess(String result);
        void onFailure(String message);
    }
    private static FcmSender instance;
    private String sendUrl = "https://www.notify-server.example/apps/bubble/btSend.php?";
    private Context context;
    private AndroidHelper androidHelper;
    /**
     * Null unless the two-argument constructor was used; each use of it in sendRequest checks for
     * null first.
     */
    private SendCallback callback;

    public FcmSender(Context context, SendCallback callback) {
        this.context = context;
        androidHelper = new AndroidHelper(context);
        this.callback = callback;
    }

    public FcmSender(Context context) {
        this.context = context;
        androidHelper = new AndroidHelper(context);
    }

    /**
     * Later calls return the first instance and ignore their context, so it keeps whichever
     * context came first.
     */
    public static synchronized FcmSender getInstance(Context context) {
        if (instance == null) {
            instance = new FcmSender(context);
        }
        return instance;
    }


    /**
     * Expects the request and the encoded string to describe the same message. When offline, only
     * a debug toast is shown and nothing is sent; otherwise the message goes out once as a raw URL
     * through HttpGetTask and once through the library request.
     */
    private void sendRequest(ANRequest task, final String objurlParams){

        if(androidHelper.isOffline()){
            androidHelper.debugToast(context.getString(R.string.no_int_later));
            return;
        }
        new HttpGetTask().execute(sendUrl+objurlParams);

        task.getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError taskError){
                androidHelper.showToast(taskError.getMessage(),2);
                // On a library error the raw URL is requested again through a fresh HttpGetTask,
                // so that path issues two plain GETs in all, and the callback gets the error text
                // after a fixed prefix.
                new HttpGetTask().execute(sendUrl+objurlParams);
                if(callback!=null){
                    callback.onFailure("Cant Connect\n"+taskError.getMessage());
                }
            }

            @Override
            public void onResponse(String str){
                Log.d("fcm:messaging",str);
        // Decided by substring: a body like {"message_id":5} goes to onSuccess, while one holding
        // both "message_id" and "success", or lacking "message_id", goes to onFailure with the raw
        // body.
        if(str.contains("message_id")&&!str.contains("success")){
            if(callback!=null){
                callback.onSuccess(str);
            }

        }else if(str.contains("message_id")&&str.contains("success")){
            if(callback!=null){
                callback.onFailure(str);
            }
        }else {
            if(callback!=null){
                callback.onFailure(str);
            }
        }
            }
        });
    }

    /**
     * Does nothing when offline. The user id fills channel, user and document, and because type is
     * dp_change the photo URL is sent both as body and as image.
     */
    public void notifyDpChanged(String userId,final String photoUrl) {
        if(androidHelper.isOnline()) {
            String title=">HRKD>DP_CHANGED>>";
            String body=photoUrl;
            String channelId=userId;
            String topic="/topics/admin_dp_change";
            String userId_i=userId;
            String docId=userId;
            String type="dp_change";
            this.sendTopicMessage(title,body,channelId,topic,userId_i,docId,type);

        }
    }
    public void notifyAdminError(String stateStr){
        if(androidHelper.isOnline()) {
            String title="Some Error";
            // The cast keeps only the low 32 bits of the millisecond clock, so the stamp can be
            // negative; it is used only as text in the body.
            int time = (int)System.currentTimeMillis();
            String body= stateStr +" time: "+String.valueOf(time);
            String channelId=stateStr;
            String topic="/topics/hrd_admin";
            String userId_i=stateStr;
            String docId=stateStr;
            String type="user";
            this.sendTopicMessage(title,body,channelId,topic,userId_i,docId,type);
        }
    }
    /**
     * Shorter names that forward unchanged to notifyDpChanged and notifyAdminError.
     */
    public void send(String userId, String photoUrl) { notifyDpChanged(userId, photoUrl); }

    public void sendMessage(String stateStr) { notifyAdminError(stateStr); }

    public void sendTopicMessage(String title, String body, String channelId, String topic, String userId, String docId, String type) {
        String objurlParams;
        try {
            // URLEncoder escapes symbols and turns spaces into +, so a title such as
            // >HRKD>DP_CHANGED>> reaches the server as one parameter value.
            objurlParams = URLEncoder.encode("title", "UTF-8") + "=" + URLEncoder.encode(title, "UTF-8") + "&"
                    + URLEncoder.encode("body", "UTF-8") + "=" + URLEncoder.encode(body, "UTF-8") + "&"
                    + URLEncoder.encode("chanId", "UTF-8") + "=" + URLEncoder.encode(channelId, "UTF-8") + "&"
                    + URLEncoder.encode("package", "UTF-8") + "=" + URLEncoder.encode(androidHelper.getPackageName(), "UTF-8") + "&"
                    + URLEncoder.encode("docId", "UTF-8") + "=" + URLEncoder.encode(docId, "UTF-8") + "&"
                    + URLEncoder.encode("userId", "UTF-8") + "=" + URLEncoder.encode(userId, "UTF-8") + "&"
                    + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type, "UTF-8") + "&"
                    + URLEncoder.encode("to", "UTF-8") + "=" + URLEncoder.encode(topic, "UTF-8");
            // Only dp_change messages also carry the body, a photo URL, as image.
            if (type.equals("dp_change")){
                objurlParams =objurlParams+ "&"
                        + URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(body, "UTF-8") ;
            }


        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch is not expected; if reached,
            // HttpGetTask would request the endpoint with no parameters.
            objurlParams = "";
        }
                ANRequest t1 = AndroidNetworking.get(sendUrl)
                        .addQueryParameter("title", title)
                        .addQueryParameter("body", body)
                        .addQueryParameter("chanId", channelId)
                        .addQueryParameter("docId", docId)
                        .addQueryParameter("userId", userId)
                        .addQueryParameter("package", androidHelper.getPackageName())
                        .addQueryParameter("to", topic)
                        .addQueryParameter("type", type)
                        .setPriority(Priority.HIGH)
                        .build();

        // The dp_change request is rebuilt with the extra image parameter so that both send paths
        // carry the same fields.
        if (type.equals("dp_change")){
             t1 = AndroidNetworking.get(sendUrl)
                    .addQueryParameter("title", title)
                    .addQueryParameter("body", body)
                    .addQueryParameter("chanId", channelId)
                    .addQueryParameter("docId", docId)
                    .addQueryParameter("userId", userId)
                    .addQueryParameter("package", androidHelper.getPackageName())
                    .addQueryParameter("to", topic)
                    .addQueryParameter("type", type)
                    .addQueryParameter("image", body)
                    .setPriority(Priority.HIGH)
                    .build();
        }
        sendRequest(t1,objurlParams);
    }
    /**
     * The error text goes into the title, posIdStr into body and channel, and strPurchaseNetCall
     * into user and document.
     */
    public void notifyPurchaseError(String purchError, String posIdStr,String strPurchaseNetCall) {

        if(androidHelper.isOnline()) {
            String title="Purch Error:"+purchError;
            int time = (int)System.currentTimeMillis();
            String body= posIdStr +" time: "+String.valueOf(time);
            String channelId=posIdStr;
            String topic="/topics/hrd_admin";
            String userId_i=strPurchaseNetCall;
            String docId=strPurchaseNetCall;
            String type="user";
            this.sendTopicMessage(title,body,channelId,topic,userId_i,docId,type);
        }
    }
    /**
     * With a record whose sku_ is s1 the title is NwPr_s1_74; with a null record the package name
     * takes the sku's place and the body reads fzPurIsNull_u1_at_<stamp> for user u1.
     */
    public void notifyPurchase(FzPur record, String userId){
        String title;
        String body;
        if(androidHelper.isOnline()) {
            int time = (int)System.currentTimeMillis();
            if(record!=null){
                title="NwPr_"+record.sku_+"_74";
                body="pSt_"+record.STATE_+"_"+userId +"_at_"+time;
            }else{
                title="NwPr_"+androidHelper.getPackageName()+"_74";
                body="fzPurIsNull_"+userId +"_at_"+time;
            }
            String channelId=userId;
            String topic="/topics/hrd_admin";
            String userId_i=userId;
            String docId=userId;
            String type="purchase";
            this.sendTopicMessage(title,body,channelId,topic,userId_i,docId,type);

        }
    }
    public void notifyOrderChanged(String userId){
        if(androidHelper.isOnline()) {
            // The title starts with the device API level, for example
            // 33_sdk_GOOD_NEWS_ORDER_CHANGED.
            String title=Build.VERSION.SDK_INT+"_sdk_"+"GOOD_NEWS_ORDER_CHANGED";
            int time = (int)System.currentTimeMillis();
            String body= userId +" time: "+String.valueOf(time);
            String channelId=userId;
            String topic="/topics/hrd_admin";
            String userId_i=userId;
            String docId=userId;
            String type="user";
            this.sendTopicMessage(title,body,channelId,topic,userId_i,docId,type);
        }
    }

    static class  HttpGetTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            HttpURLConnection urlConnection = null;

            try {

                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);

                // Reads one char at a time with the platform default charset until end of stream,
                // printing the whole text read so far after each char.
                int inputStreamData = isw.read();
                while (inputStreamData != -1) {
                    char current = (char) inputStreamData;
                    result += current;
                    inputStreamData = isw.read();
                    System.out.print(result);

                }
            } catch (Exception e) {
                // whatever was read before the failure is returned
            } finally {
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Exception e) {
                    // disconnect failures are ignored
                }
            }

            // Empty when the connection fails before any data, partial if reading stops midway,
            // and never null.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result!=null){
                Log.d("dev_FcmTaskAsync", result);
            }
        }

    }
}
