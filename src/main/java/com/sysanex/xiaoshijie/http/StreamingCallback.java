/*
 * Downloads a response body into a file. On a 2xx status the stream is copied to the target file
 * in an AsyncTask's background step, then onSuccess or onFail runs in onPostExecute, followed by
 * the subclass's onFinished. A non-2xx status skips the copy and reports the status code through
 * onFail straight away.
 */
package com.sysanex.xiaoshijie.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public abstract class StreamingCallback extends BaseCallback {
    private File file;

    public StreamingCallback(File file) {
        this.file = file;
    }

    /**
     * Missing parent directories are created too. The mkdirs result is not checked; if the
     * directory is still absent, opening the file in save2File throws IOException and the download
     * reports -1.
     */
    public StreamingCallback(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.file = new File(dir, name);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        // Reading the body is network I/O, which Android does not allow on the main thread, so the
        // copy runs in doInBackground and the callbacks run in onPostExecute.
        if (response.isSuccessful()) {
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        save2File(response, file);
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Returning false instead of throwing lets onPostExecute report the
                        // failure as -1.
                        return false;
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (result) {
                        onSuccess();
                    } else {
                        onFail(-1, mapError(-1)); //保存文件出错
                    }
                    onFinished();
                }
            }.execute();

        } else {
            int code = response.code();
            onFail(code, mapError(code));
            onFinished();
        }
    }

    /**
     * Overwrites any existing file, since FileOutputStream opens without append. A 5000-byte body,
     * for example, takes at least three writes of up to 2048 bytes.
     */
    private static void save2File(Response<ResponseBody> response, File file) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            //获取到响应的输入流
            is = response.body().byteStream();
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[2048];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so doInBackground returns false; both streams are still
            // closed in finally, and errors while closing are only logged.
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    //请求成功的回调
    protected abstract void onSuccess();

    /**
     * Runs after onSuccess or onFail in both branches of onResponse.
     */
    protected abstract void onFinished();
}
