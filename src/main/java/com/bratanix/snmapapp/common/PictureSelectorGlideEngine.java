/*
 * Supplies Glide-based image loading to the picture selector through one shared instance. The
 * selector calls the load methods for thumbnails, folder covers and full previews. The preview
 * variant loads a Bitmap into a custom target, so that it can report loading start and end through
 * the optional callback and can send the bitmap either to the long-image view or to the normal
 * ImageView. Folder and grid images are center-cropped to fill their views.
 */
package com.bratanix.snmapapp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 图片选择器的图片加载引擎（Glide）
 */
public class PictureSelectorGlideEngine implements ImageEngine {

    /**
     * Created on the first createGlideEngine call and kept for the life of the process; the engine
     * has no per-call state.
     */
    private static PictureSelectorGlideEngine sInstance;

    private PictureSelectorGlideEngine() {
    }

    /**
     * synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized PictureSelectorGlideEngine createGlideEngine() {
        if (sInstance == null) {
            sInstance = new PictureSelectorGlideEngine();
        }
        return sInstance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 预览大图：长图（longImageView 可见时）显示在 longImageView，否则显示在 imageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loaded as a Bitmap rather than a Drawable because the long-image view accepts only a
        // bitmap-backed ImageSource.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The super call keeps ImageViewTarget's placeholder handling before the loading
                // indicator is shown.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Hides the indicator on failure too; otherwise a failed load would leave it
                // spinning.
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // Glide passes null when the target is cleared. Returning here leaves the current
                // image in place and does not touch the loading callback.
                if (resource == null) {
                    return;
                }
                if (callback != null) {
                    callback.onHideLoading();
                }
                // The destination depends only on the long view's visibility at the moment the
                // image arrives. If that view is null or hidden, the bitmap goes to imageView.
                if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // centerCrop fills the whole view and cuts off whatever overflows, so folder covers keep a
        // uniform size.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
