/*
 * Downloads a URL into a file with OkHttp's asynchronous enqueue and reports the result to one
 * listener shared by every download on the single instance. A null or unparsable URL fails at once
 * on the caller's thread. Network errors, non-2xx responses, write errors and success are all
 * reported on OkHttp's callback thread. The listener is read only when a result is reported, so
 * replacing it changes who hears about downloads already in flight.
 */
package com.bratanix.snmapapp.net;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 图片下载器：把网络图片下载到指定文件，结果通过 OnImageDownloaderListener 回调（在下载线程中）
 */
public class ImageDownloader {

    private static ImageDownloader sImageDownloader;

    private final OkHttpClient mHttpClient = new OkHttpClient();
    private OnImageDownloaderListener mOnImageDownloaderListener;

    /**
     * Creates the instance lazily. The method is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized ImageDownloader singleInstance() {
        if (sImageDownloader == null) {
            sImageDownloader = new ImageDownloader();
        }
        return sImageDownloader;
    }

    public void setOnImageDownloaderListener(OnImageDownloaderListener listener) {
        this.mOnImageDownloaderListener = listener;
    }

    /**
     * 开始下载
     *
     * @param url      图片网址
     * @param savePath 保存文件路径
     */
    public void startDownload(String url, String savePath) {
        // HttpUrl.parse returns null for strings that are not http or https URLs, which takes the
        // same failure path as a null url.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            notifyFailure();
            return;
        }
        Request request = new Request.Builder().url(httpUrl).get().build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-2xx status the body is closed unread and no file is created.
                if (!response.isSuccessful()) {
                    response.close();
                    notifyFailure();
                    return;
                }
                File file = new File(savePath);
                // Okio.sink creates or truncates the file. Try-with-resources flushes and closes
                // it before the finally block closes the response.
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                } catch (IOException e) {
                    // Deletes the partly written file so that a failed write does not leave a
                    // truncated image at savePath.
                    file.delete();
                    notifyFailure();
                    return;
                } finally {
                    response.close();
                }
                if (mOnImageDownloaderListener != null) {
                    mOnImageDownloaderListener.onSuccess(file);
                }
            }
        });
    }

    private void notifyFailure() {
        if (mOnImageDownloaderListener != null) {
            mOnImageDownloaderListener.onFailure();
        }
    }

    public interface OnImageDownloaderListener {
        void onSuccess(File file);

        void onFailure();
    }
}
