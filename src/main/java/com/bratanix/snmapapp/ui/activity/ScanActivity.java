/*
 * Scans a QR code with the camera and returns its text to the calling activity. The surface
 * callbacks own the camera: surfaceChanged opens it once and starts a preview. That preview feeds
 * each frame to onPreviewFrame, which decodes it with a reused QRCodeReader. The first decoded
 * frame releases the camera, sets RESULT_OK with the result extras and finishes. surfaceDestroyed
 * and onDestroy also release the camera, and releaseCamera's null check makes repeated calls
 * harmless.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码界面：相机预览的每一帧（NV21）交给 zxing 识别二维码，识别成功后带结果返回
 * <p>
 * 返回数据：result_type（int，1 为扫码成功），result_string（二维码文本）
 * <p>
 * 不继承 BaseActivity：打开本页的页面仍接收 SignalR 消息（扫码登录的推送由它提示）
 */
public class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_TYPE_SUCCESS = 1;

    private Camera mCamera;
    private final QRCodeReader mQRCodeReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ToolbarUtil.setToolbar(this, "扫一扫");
        SurfaceView svScan = findViewById(R.id.sv_scan);
        // 预览画面就绪后再打开相机
        svScan.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * 预览画面尺寸确定后打开相机开始预览（只打开一次）
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can fire again when the surface size changes; the camera is opened only
        // on the first call.
        if (mCamera != null) {
            return;
        }
        // Opens the first back-facing camera.
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            ToastUtils.showShort("相机打开失败");
            releaseCamera();
            finish();
            return;
        }
        // Only rotates what is shown on screen; frames passed to onPreviewFrame keep the sensor
        // orientation.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame with a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 识别一帧预览数据，未识别到二维码时等待下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame, e.g. 1280x720 frames give a 1280x720 luminance
        // source covering the whole frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 的前 width*height 字节即亮度数据
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = mQRCodeReader.decode(bitmap);
        } catch (ReaderException e) {
            return;
        } finally {
            // Runs after both a hit and a miss, so no state from this frame carries into the next
            // decode.
            mQRCodeReader.reset();
        }
        // Released before finishing, so no further frames are decoded after the first result.
        releaseCamera();

        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_TYPE, RESULT_TYPE_SUCCESS);
        bundle.putString(RESULT_STRING, result.getText());
        Intent resultIntent = new Intent();
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
