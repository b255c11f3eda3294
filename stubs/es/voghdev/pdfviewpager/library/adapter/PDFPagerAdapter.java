package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PdfViewPager library: only the members this app calls.
 * Pages a local PDF (an absolute path, or a file name in the cache dir) with the platform
 * PdfRenderer: each page is an ImageView showing the page rendered at twice its size. A file
 * that cannot be opened (or a platform whose renderer cannot run) gives no pages.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private static final int RENDER_QUALITY = 2;

    private final Context mContext;
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mRenderer;

    public PDFPagerAdapter(Context context, String pdfPath) {
        mContext = context;
        File file = new File(pdfPath);
        if (!file.isAbsolute()) {
            file = new File(context.getCacheDir(), pdfPath);
        }
        try {
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFileDescriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // also where the platform renderer cannot run at all (no pdfium, as on a plain JVM)
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mRenderer == null ? 0 : mRenderer.getPageCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        PdfRenderer.Page page = mRenderer.openPage(position);
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * RENDER_QUALITY,
                page.getHeight() * RENDER_QUALITY, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        imageView.setImageBitmap(bitmap);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
