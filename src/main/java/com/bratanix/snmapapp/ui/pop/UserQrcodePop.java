/*
 * A popup shows the current user's card, built from values in SpUtil: avatar, name, sex icon,
 * masked phone, and a QR code. The QR code encodes a JSON object with the user's id, name and type
 * "addFriend", and carries the avatar as a centered logo. The logo bitmap comes from one of four
 * sources. An empty avatar value gives the default drawable and a value not starting with "http"
 * is read as a local file. A URL uses a cached file under HEAD_IMAGE_DIR if one exists and is
 * downloaded otherwise. getQrcodeBitmap builds the logo by drawing a white rounded square and then
 * the avatar cropped to a circle and inset by 10 pixels.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.common.GlideApp;
import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ImageDownloader;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.FileUtil;
import com.bratanix.snmapapp.utils.PhoneUtil;
import com.bratanix.snmapapp.utils.QrcodeUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  个人信息二维码
 */
public class UserQrcodePop {

    private BasePopWindow mPopWindow;

    private Activity mActivity;

    public UserQrcodePop(Activity activity) {
        this.mActivity = activity;
        View view = initView(activity);
        // Full screen width, with the height following the content.
        mPopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setTouchable(true)
                .setFocusable(true)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(activity, 1f))
                .create();
    }

    private View initView(Activity activity) {
        // The same value drives both the avatar view and the QR logo: it is empty, an http URL, or
        // a local file path.
        final String headImg = SpUtil.getUserHeadImgUrl();
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_user_qrcode, null);

        ImageView ivUserHeadImg = view.findViewById(R.id.iv_user_head_img);
        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        ImageView ivSex = view.findViewById(R.id.iv_sex);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        ImageView ivQrcode = view.findViewById(R.id.iv_qrcode);

        settingHeadImg(activity, ivUserHeadImg, headImg);
        tvUserName.setText(SpUtil.getUserName());
        // Only the value "1" shows the male icon; every other value, including an empty string,
        // shows the female icon.
        if (SpUtil.getUserSex().equals("1"))
            ivSex.setImageResource(R.drawable.ic_male);
        else
            ivSex.setImageResource(R.drawable.ic_female);
        tvPhone.setText(PhoneUtil.maskPhoneNumber(SpUtil.getUserPhone()));

        // The QR code is set only once a logo bitmap is available, so in the download branch
        // ivQrcode stays blank until a callback runs.
        if (StringUtil.isEmpty(headImg)) {
            Bitmap headBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_head_img);
            setQrcodeBitmap(ivQrcode, headBitmap);
        } else {
            // Any value not starting with "http" is decoded as a file path.
            if (!headImg.startsWith("http")) {   //本地图片
                Bitmap headBitmap = BitmapFactory.decodeFile(headImg);
                setQrcodeBitmap(ivQrcode, headBitmap);
            } else {
                // The cache name is prefixed with the user id: for user id "42" the path is
                // HEAD_IMAGE_DIR + "42_" + the file name that FileUtil takes from the URL.
                String path = SnMapConstant.SavePath.HEAD_IMAGE_DIR + SpUtil.getUserId() + "_" + FileUtil.getFileNameByFilePath(headImg);
                File headFile = new File(path);
                if (headFile.exists()) {
                    Bitmap headBitmap = BitmapFactory.decodeFile(path);
                    setQrcodeBitmap(ivQrcode, headBitmap);
                } else {
                    // Both callbacks switch to the UI thread with runOnUiThread before touching
                    // ivQrcode.
                    HttpHelper.getInstance().downloadHeadImage(SpUtil.getUserId(), headImg)
                            .setOnImageDownloaderListener(new ImageDownloader.OnImageDownloaderListener() {
                                @Override
                                public void onSuccess(File file) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap headBitmap = BitmapFactory.decodeFile(file.getPath());
                                            setQrcodeBitmap(ivQrcode, headBitmap);
                                        }
                                    });
                                }
                                @Override
                                public void onFailure() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A failed download still produces a QR code, with the
                                            // default avatar as its logo.
                                            Bitmap headBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_default_head_img);
                                            setQrcodeBitmap(ivQrcode, headBitmap);
                                        }
                                    });
                                }
                            });
                }
            }
        }


        return view;
    }

    /**
     * 设置头像
     **/
    private void settingHeadImg(Context context, ImageView ivHeadImg, String headImgUrl) {
        // The Glide model is the default drawable id when the value is empty, the parsed URL for
        // http values, or a file Uri otherwise; error and placeholder cover load failures.
        Object obj = R.drawable.ic_default_head_img;
        if (!StringUtil.isEmpty(headImgUrl)) {
            if (headImgUrl.startsWith("http")) {
                obj = Uri.parse(headImgUrl);
            } else {  //本地图片
                File photoFile = new File(headImgUrl);
                obj = Uri.fromFile(photoFile);
            }
        }
        GlideApp.with(context)
                .load(obj)
                .error(R.drawable.ic_default_head_img)
                .placeholder(R.drawable.ic_default_head_img)
                .into(ivHeadImg);
    }


    /**
     * 设置二维码图片
     *
     * @param ivQrcode
     * @param headBitmap
     */
    private void setQrcodeBitmap(ImageView ivQrcode, Bitmap headBitmap) {
        try {
            // The encoded text is this object's JSON string, holding userId, userName and type
            // "addFriend".
            JSONObject object = new JSONObject();
            object.put("userId", SpUtil.getUserId());
            object.put("userName", SpUtil.getUserName());
            object.put("type", "addFriend");
            Bitmap bitmap = QrcodeUtil.createQRCodeBitmap(object.toString(), getQrcodeBitmap(headBitmap, 200));
            ivQrcode.setImageBitmap(bitmap);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and ivQrcode is left unchanged.
            e.printStackTrace();
        }
    }


    /**
     * 将头像合入二维码中
     *
     * @param headImgBitmap 头像
     * @param size          二维码尺寸
     */
    public Bitmap getQrcodeBitmap(Bitmap headImgBitmap, int size) {
        // For size 200 this draws a 200x200 white rounded square, then a circular avatar 180
        // pixels across at (10,10), which leaves a 10-pixel white ring around the photo.
        Bitmap sizeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sizeBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(createBackgroundBitmap(size, Color.WHITE), 0, 0, paint);
        canvas.drawBitmap(createPhotoBitmap(headImgBitmap, size - 20), 10, 10, paint);
        return sizeBitmap;
    }


    /**
     * 生成圆角二维码背景
     *
     * @param sizeWidth
     * @param color
     */
    private Bitmap createBackgroundBitmap(int sizeWidth, int color) {
        Bitmap output = Bitmap.createBitmap(sizeWidth, sizeWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sizeWidth, sizeWidth);
        final RectF rectF = new RectF(rect);
        // Corner radius of 30 pixels, used on both axes.
        final float roundPx = 30;
        paint.setAntiAlias(true);
        // Clears the bitmap to transparent so the corners outside the rounded rectangle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return output;
    }

    /**
     * 将图片切成圆形
     *
     * @param bitmap   需要剪切的图片
     * @param sizeWidth 宽度
     */
    private Bitmap createPhotoBitmap(Bitmap bitmap, int sizeWidth) {
        Drawable drawable = new BitmapDrawable(bitmap);
        Bitmap output = Bitmap.createBitmap(sizeWidth, sizeWidth,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(0f, 0f, sizeWidth, sizeWidth);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws the circular mask: for width 180 it is centered at (90,90) with radius 90, and
        // integer division rounds odd widths down.
        canvas.drawCircle(sizeWidth / 2, sizeWidth / 2, sizeWidth / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The photo is stretched to fill the square whatever its own aspect ratio.
        drawable.setBounds(0, 0, sizeWidth, sizeWidth);
        // The photo is drawn into an offscreen layer, and restore() composites that layer onto the
        // circle with the SRC_IN paint, so only pixels inside the circle keep the photo.
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return output;
    }


    /**
     * 将弹窗显示在布局View的中心点，带背景阴影
     *
     * @param rootView
     */
    public void showPopInViewCenter(View rootView) {
        // Dims the activity to 0.4 alpha; the dismiss listener restores it to 1.
        BgUtils.setBackgroundAlpha(mActivity, 0.4f);
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        mPopWindow.dissmiss();
    }
}
