// Stand-in for Fast Android Networking's ANRequest and its GET and multipart-upload builders (library not on Maven
// Central): the members the app calls. The request runs on OkHttp's own threads; progress and the result are
// handed to the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Request.Builder request;
    private final RequestBody uploadBody;
    private UploadProgressListener uploadProgressListener;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(Request.Builder request, RequestBody uploadBody) {
        this.request = request;
        this.uploadBody = uploadBody;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
        return this;
    }

    public void getAsString(final StringRequestListener listener) {
        if (uploadBody != null) request.post(new CountingBody(uploadBody));
        AndroidNetworking.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = readBody(response);
                    if (response.isSuccessful()) main.post(() -> listener.onResponse(body));
                    else main.post(() -> listener.onError(new ANError("HTTP " + response.code() + ": " + body)));
                } catch (IOException e) {
                    main.post(() -> listener.onError(new ANError(e.toString())));
                } finally {
                    response.close();
                }
            }
        });
    }

    private String readBody(Response response) throws IOException {
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            final long done = out.size();
            if (downloadProgressListener != null)
                main.post(() -> downloadProgressListener.onProgress(done, total));
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /** Reports the bytes of an upload as OkHttp writes them. */
    private class CountingBody extends RequestBody {
        private final RequestBody body;

        CountingBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    final long now = done;
                    if (uploadProgressListener != null)
                        main.post(() -> uploadProgressListener.onProgress(now, total));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        /**
         * The priority is ignored here, unlike the library, which uses it to order requests on its
         * executor.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url.build()), null);
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            return this;
        }

        /**
         * Ignored as in the GET builder, while the library applies it to the upload's place in its
         * queue.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url), body.build());
        }
    }
}
