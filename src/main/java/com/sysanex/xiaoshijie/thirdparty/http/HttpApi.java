/*
 * Wraps a Retrofit service for GET, form POST and multipart upload, and each call delivers its
 * Callback on the main thread. config must run first, because it builds the OkHttp client and
 * creates the service. It uses one timeout for connect, read and write. Parameters pass through
 * toStringMap, which drops null keys and values. Uploads send the file as a part named file plus
 * text parts. They can wrap the file body so that written bytes are reported to a listener, also
 * on the main thread.
 */
package com.sysanex.xiaoshijie.thirdparty.http;

import android.os.Handler;
import android.os.Looper;

import com.sysanex.xiaoshijie.thirdparty.http.callback.OnProgressUpdateListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import retrofit2.Callback;
import retrofit2.Retrofit;
import timber.log.Timber;

/**
 * 网络请求(Retrofit + OkHttp)，回调在主线程
 */
public class HttpApi {
    /**
     * Media type given to each extra text part of an upload.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Fallback for files whose type cannot be guessed from the name.
     */
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");
    /**
     * Set only by config. get, post and upload all dereference it, so they need config to have
     * run.
     */
    private HttpService mService;

    public void config(HttpConfig config) {
        // One timeout value, in seconds, is applied to all three phases, e.g. 15 gives up to 15 s
        // to connect and 15 s per read or write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.getTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getTimeout(), TimeUnit.SECONDS)
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        mService = retrofit.create(HttpService.class);
    }

    public void get(String url, Map<String, String> headers, Map<String, Object> params, Callback<ResponseBody> callback) {
        Timber.d("get %s %s", url, params);
        // enqueue runs the call asynchronously and returns at once. The callback fires later.
        mService.get(url, headers, toStringMap(params)).enqueue(callback);
    }

    public void post(String url, Map<String, String> headers, Map<String, Object> params, Callback<ResponseBody> callback) {
        Timber.d("post %s %s", url, params);
        mService.post(url, headers, toStringMap(params)).enqueue(callback);
    }

    /**
     * Same as the six-argument upload with no progress listener.
     */
    public void upload(String url, File file, Map<String, String> headers, Map<String, String> body, Callback<ResponseBody> callback) {
        upload(url, file, headers, body, null, callback);
    }

    public void upload(String url, File file, Map<String, String> headers, Map<String, String> body, OnProgressUpdateListener listener, Callback<ResponseBody> callback) {
        Timber.d("upload %s %s", url, file);
        // Guesses the MIME type from the extension, e.g. photo.jpg gives image/jpeg. An unknown
        // extension gives null and falls back to octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = RequestBody.create(type == null ? STREAM : MediaType.parse(type), file);
        if (listener != null) {
            // The body is wrapped only when a listener is given, so plain uploads post no progress
            // events.
            fileBody = new ProgressRequestBody(fileBody, listener);
        }
        // The server receives the file under the form field name "file", with the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Map<String, RequestBody> parts = new HashMap<>();
        if (body != null) {
            for (Map.Entry<String, String> entry : body.entrySet()) {
                // Entries with null values are skipped and not sent, and a null body map adds no
                // text parts.
                if (entry.getValue() != null) {
                    parts.put(entry.getKey(), RequestBody.create(TEXT, entry.getValue()));
                }
            }
        }
        mService.upload(url, headers, part, parts).enqueue(callback);
    }

    //空值不发送
    private static Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    /**
     * Takes its type and length from the wrapped body and counts bytes as they pass to the network
     * sink.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final OnProgressUpdateListener mListener;
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        ProgressRequestBody(RequestBody body, OnProgressUpdateListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // For a file body this is the file length. OkHttp uses -1 when a length is unknown.
            final long total = contentLength();
            Sink forwarding = new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The bytes are written first and then counted, so progress only reflects
                    // bytes the sink accepted. The count is copied to a final local because
                    // mWritten keeps changing before the posted Runnable runs.
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    final long written = mWritten;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgressUpdate(written, total);
                        }
                    });
                }
            };
            // Buffering the forwarding sink lets the wrapped body write through the normal
            // BufferedSink API. flush is needed so the last buffered bytes reach the real sink and
            // the final progress update is posted.
            BufferedSink buffered = Okio.buffer(forwarding);
            mBody.writeTo(buffered);
            buffered.flush();
        }
    }
}
