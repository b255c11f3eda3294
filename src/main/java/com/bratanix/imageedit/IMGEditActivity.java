/*
 * Loads the image at the given Uri as a mutable bitmap, hands it to the doodle view, and on
 * confirm writes the edited bitmap to the save path. If loading fails, the screen closes at once
 * with RESULT_CANCELED. A failed save shows a toast and keeps the screen open so the user can
 * retry.
 */
package com.bratanix.imageedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bratanix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片编辑（涂鸦）界面
 * 启动参数: IMAGE_URI 原图Uri, IMAGE_SAVE_PATH 编辑后图片的保存路径
 * 点击"完成"保存到 IMAGE_SAVE_PATH 并返回 RESULT_OK，点击"取消"返回 RESULT_CANCELED
 */
public class IMGEditActivity extends Activity {

    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private IMGDoodleView mDoodleView;
    private String mSavePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_edit_activity);
        mDoodleView = findViewById(R.id.img_edit_doodle_view);

        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        mSavePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        Bitmap bitmap = loadBitmap(uri);
        // loadBitmap returns null both when the stream cannot be opened and when the data cannot
        // be decoded.
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mDoodleView.setBitmap(bitmap);

        findViewById(R.id.tv_img_edit_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tv_img_edit_done).setOnClickListener(v -> saveAndFinish());
    }

    /**
     * 读取可修改的原图
     */
    private Bitmap loadBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmap must be mutable because the doodle view draws on it through a Canvas.
        options.inMutable = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存编辑后的图片并返回结果
     */
    private void saveAndFinish() {
        File file = new File(mSavePath);
        file.getParentFile().mkdirs();
        // The format follows the extension case-insensitively: photo.PNG is saved as PNG, and
        // anything else is saved as JPEG.
        Bitmap.CompressFormat format = mSavePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 only affects JPEG; PNG is lossless and ignores it.
            mDoodleView.getBitmap().compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // The path is sent back so the caller can find the written file without keeping its own
        // copy.
        data.putExtra(EXTRA_IMAGE_SAVE_PATH, mSavePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
