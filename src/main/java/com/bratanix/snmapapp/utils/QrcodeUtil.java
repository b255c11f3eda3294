/*
 * Renders text as a QR code bitmap with ZXing and can overlay a centred logo. The full method
 * encodes a BitMatrix with the given hints, maps each module to a foreground colour or a pixel
 * from a scaled background, copies the array into an ARGB_8888 bitmap and hands it to addLogo when
 * a logo is given. Empty content, a negative size or any exception gives null.
 */
package com.bratanix.snmapapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrcodeUtil {

    public static Bitmap createQRCodeBitmap(String content, Bitmap logo) {
        // Defaults are 800 by 800 pixels, UTF-8, error correction H, margin 1, black on white and
        // no background; the logo share of 70 lies outside 0 to 1, so addLogo replaces it with
        // 1/5.
        return createQRCodeBitmap(content, 800, 800,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE, logo, 70, null);
    }


    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white, Bitmap logo, float logoPercent, Bitmap bg) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            // Each hint is added only when its text is non-empty, leaving ZXing's own default for
            // that setting otherwise.
            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set); // 字符转码格式设置
            }
            if (!TextUtils.isEmpty(error_correction)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, error_correction); // 容错级别设置
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin); // 空白边距设置
            }
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);

            /** 2.设置BitMatrix位矩阵操作完成后的像素值或背景图片像素值 */
            if (bg != null) {
                // Scaled to the code size so that getPixel(x, y) below stays inside the background
                // for every module.
                bg = Bitmap.createScaledBitmap(bg, width, height, false);
            }
            int[] pixels = new int[width * height];
            // Row-major fill: at width 800, pixel (5, 2) lands at index 2 * 800 + 5 = 1605,
            // matching the stride later passed to setPixels.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) { // 二维码区域(有值的区域)
                        if (bg != null) {
                            pixels[y * width + x] = bg.getPixel(x, y);
                        } else {
                            pixels[y * width + x] = color_black;
                        }
                    } else { // 二维码周围空白区域
                        pixels[y * width + x] = color_white;
                    }
                }
            }

            /** 3.创建Bitmap对象，根据像素数组设置Bitmap每个像素点的颜色值，并返回Bitmap对象 */
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                return addLogo(createBitmap, logo, logoPercent);
            }

            return createBitmap;
        } catch (Exception e) {
            // Encoding or bitmap errors are printed and fall through to the null return.
            e.printStackTrace();
        }
        return null;
    }


    /**
     *@describe 二维码中间添加logo图标
     *@param srcBitmap - 原图
     *@param LogoBitmap - Logo图标
     *@param logoPercent - Logo所占百分比
     *@return Bitmap - 新图
     */
    private static Bitmap addLogo(Bitmap srcBitmap, Bitmap LogoBitmap, float logoPercent) {
        if (srcBitmap == null) {
            return null;
        }
        if (LogoBitmap == null) {
            return srcBitmap;
        }
        // 传值不合法默认为logo占中间部分的1/5
        if (logoPercent < 0 || logoPercent > 1) {
            logoPercent = 1 / 5F;
        }
        // 获取图片的宽高
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        int logoWidth = LogoBitmap.getWidth();
        int logoHeight = LogoBitmap.getHeight();
        // 创建画布
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 画二维码
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        // 画logo
        int x = srcWidth / 2;
        int y = srcHeight / 2;
        // Scaling about the centre makes the logo's natural size a logoPercent share of the code:
        // an 800 px code with a 100 px logo at 0.2 scales by 1.6, so the logo drawn from 350 to
        // 450 ends up spanning 320 to 480, which is 160 px.
        canvas.scale(srcWidth * logoPercent / logoWidth, srcHeight
                * logoPercent / logoHeight, x, y);
        canvas.drawBitmap(LogoBitmap, x - logoWidth / 2, y - logoHeight / 2, null);

        return bitmap;
    }
}
