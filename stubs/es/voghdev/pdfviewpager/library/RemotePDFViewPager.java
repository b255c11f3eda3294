/*
 * Downloads through one shared OkHttpClient on OkHttp's worker threads, where the library runs its
 * own URLConnection download; each listener event is posted to the main thread, with one progress
 * call per read of up to 8192 bytes.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the PdfViewPager library: only the members this app calls.
 * A ViewPager that, once created, downloads the PDF at the URL with OkHttp into the cache dir
 * (named by FileUtil.extractFileNameFromURL) and reports progress, success (with the saved path)
 * or failure to the listener on the main thread. The caller then sets a PDFPagerAdapter.
 */
public class RemotePDFViewPager extends ViewPager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        File destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(pdfUrl));
        download(pdfUrl, destination, listener);
    }

    private void download(final String url, final File destination, final DownloadFile.Listener listener) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> listener.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    final int total = (int) response.body().contentLength();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(destination)) {
                        byte[] buffer = new byte[8192];
                        int done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            final int progress = done;
                            mMainHandler.post(() -> listener.onProgressUpdate(progress, total));
                        }
                    }
                    mMainHandler.post(() -> listener.onSuccess(url, destination.getAbsolutePath()));
                } catch (IOException e) {
                    mMainHandler.post(() -> listener.onFailure(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
