/*
 * Sends a GET request with the image name as a query parameter and turns the server's JSON reply
 * into a callback call: onDeleted when success is true, onError with the server's message
 * otherwise. Failed requests and replies that are not valid JSON also end in onError.
 */
package cleanup;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a profile picture from the photo server that QuizHomeAct uploads it to. The server answers
 * {success, message} as it does for an upload.
 */
public class DpDeleter {

    public interface DeleteCallback {
        void onError(String message);

        void onDeleted();
    }

    public DpDeleter(Context context) {
        // The networking library is initialized here, before delete builds its request.
        AndroidNetworking.initialize(context);
    }

    public void delete(String imageName, DeleteCallback callback) {
        AndroidNetworking.get("http://images.example/delete_image.php")
                .addQueryParameter("name", imageName)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing or non-boolean success field, or a missing message when
                            // success is false, throws JSONException and is reported by the catch
                            // below.
                            if (json.getBoolean("success")) callback.onDeleted();
                            else callback.onError(json.getString("message"));
                        } catch (JSONException e) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Failures of the request itself come here instead of onResponse, with the
                        // library's message.
                        callback.onError(error.getMessage());
                    }
                });
    }
}
