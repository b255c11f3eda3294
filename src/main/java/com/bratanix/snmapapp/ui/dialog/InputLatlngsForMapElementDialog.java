/*
 * Reads point, line or polygon coordinates typed as "lng,lat" pairs separated by semicolons,
 * checks them, converts them according to the chosen coordinate-type radio, and hands the result
 * to an OnDrawMapElementWithLatlngsCallback. The draw button's handler first normalizes the text.
 * It then checks every pair, which must be two numbers that pass PositionUtil.isLatlngValid, and
 * applies the count rules of the chosen element kind before parsing. Conversion goes through
 * pointLatlng2TiandituLatlng, lineLatlng2TiandituLatlng or polygonLatlng2TiandituLatlng, each of
 * which reads the type radio group at call time. The input text is cleared only when every check
 * passes.
 */
package com.bratanix.snmapapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.location.PositionUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class InputLatlngsForMapElementDialog extends Dialog {
    private Activity mActivity;
    private RadioGroup mRgSelectInputLatlngsWay;
    private EditText mEtInputLatlngsToDraw;
    private RadioGroup mRgSelectInputLatlngsType;
    /**
     * May be null; each dispatch checks it first, and a valid entry is still cleared from the box
     * when it is null.
     */
    private OnDrawMapElementWithLatlngsCallback mOnDrawMapElementWithLatlngsCallback;

    /**
     * 设置dialog宽高
     */
    public void setDialogWidthAndHeight(Dialog dialog) {
        // Reads mActivity, so the constructor sets that field before calling this. The width
        // becomes the screen width less 20dp and the height wraps its content.
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度DPI（120 / 160 / 240）
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        int screenWidth = (width);
        p.width = screenWidth - SizeUtils.dp2px(20);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }

    public InputLatlngsForMapElementDialog(Activity activity, OnDrawMapElementWithLatlngsCallback onDrawMapElementWithLatlngsCallback) {
        super(activity);
        mActivity = activity;
        mOnDrawMapElementWithLatlngsCallback = onDrawMapElementWithLatlngsCallback;

        View view = View.inflate(activity, R.layout.dialog_input_latlngs_for_map_element, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setDialogWidthAndHeight(this);
        // These three views are found before setListener, whose handlers read them.
        mRgSelectInputLatlngsWay = view.findViewById(R.id.rg_select_input_latlngs_way);
        mEtInputLatlngsToDraw = view.findViewById(R.id.et_input_latlngs_to_draw);
        mRgSelectInputLatlngsType = view.findViewById(R.id.rg_select_input_latlngs_type);

        setListener(view);
    }

    private void setListener(View view) {
        view.findViewById(R.id.btn_clear_input_latlngs).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the text; both radio groups keep their selections.
                        mEtInputLatlngsToDraw.setText(null);
                    }
                }
        );
        view.findViewById(R.id.btn_use_current_latlngs_to_draw).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Normalization removes spaces and newlines and turns full-width
                        // semicolons and commas into ASCII ones. For example, " 116.4 ， 39.9
                        // ；\n116.5,40.0" becomes "116.4,39.9;116.5,40.0".
                        String lngLatStringsStr = mEtInputLatlngsToDraw.getText().toString().trim();
                        lngLatStringsStr = lngLatStringsStr.replace(" ", "");
                        lngLatStringsStr = lngLatStringsStr.replace("\n", "");
                        lngLatStringsStr = lngLatStringsStr.replace("；", ";");
                        lngLatStringsStr = lngLatStringsStr.replace("，", ",");
                        String[] xylatLngStrings;
                        if (TextUtils.isEmpty(lngLatStringsStr)) {
                            ToastUtils.showShort("请输入坐标后再试");
                            return;
                        } else {
                            //如果不为空，则先判断坐标格式
                            xylatLngStrings = lngLatStringsStr.split(";");
                            // String.split drops trailing empty pieces, so "1,2;3,4;" gives two
                            // entries. An empty piece in the middle, as in "1,2;;3,4", has no
                            // comma and fails the length check below.
                            for (String xylatLngStr : xylatLngStrings) {
                                // Each pair must split into exactly two parts, longitude first:
                                // "116.4,39.9" passes, while "116.4" and "116.4,39.9,10" fail.
                                // isLatlngValid takes latitude first, hence the swapped argument
                                // order.
                                String[] split = xylatLngStr.split(",");
                                if (split.length != 2) {
                                    ToastUtils.showShort("坐标格式异常");
                                    return;
                                } else {
                                    double lngValue;
                                    double latValue;
                                    try {
                                        lngValue = Double.parseDouble(split[0]);
                                        latValue = Double.parseDouble(split[1]);
                                    } catch (NumberFormatException e) {
                                        ToastUtils.showShort("坐标格式异常");
                                        return;
                                    }
                                    if (!PositionUtil.isLatlngValid(latValue, lngValue)) {
                                        ToastUtils.showShort("坐标格式异常，经纬度超出最大值");
                                        return;
                                    }
                                }
                            }
                        }


                        //根据外部选择的元素绘制单位，调用对应的画点/画线/面回调，传递外界输入的坐标
                        int checkedRadioButtonId = mRgSelectInputLatlngsWay.getCheckedRadioButtonId();
                        // The default branch handles the point radio and any other checked id,
                        // including none checked; it needs exactly one pair.
                        switch (checkedRadioButtonId) {
                            default:
                                //点，仅1个坐标
                                if (xylatLngStrings.length != 1) {
                                    ToastUtils.showShort("点仅需要1个坐标");
                                    return;
                                }
                                //将输入的转换为天地图坐标
                                LatLng pointLatlng = lngLatStrings2LatlngWith逗号(xylatLngStrings[0]);
                                // The pair was already split and parsed in the check loop, so this
                                // parse succeeds. The type radio then decides the conversion.
                                LatLng pointTiandituLatlng = pointLatlng2TiandituLatlng(pointLatlng);
                                if (mOnDrawMapElementWithLatlngsCallback != null) {
                                    mOnDrawMapElementWithLatlngsCallback.onDrawPoint(pointTiandituLatlng);
                                }
                                break;
                            // A line needs two or more pairs; the whole normalized string is
                            // parsed again into a list that keeps the input order.
                            case R.id.rb_input_linestring_latlngs:
                                //线，至少2个坐标
                                if (xylatLngStrings.length < 2) {
                                    ToastUtils.showShort("线至少需要2个坐标");
                                    return;
                                }
                                //将输入的字符串解析为坐标
                                List<LatLng> lineLatlngs = lngLatListStrings2LatlngListWith分号(lngLatStringsStr);
                                //根据外界选择的入参坐标系类型，将其转换为天地图坐标
                                List<LatLng> lineTiandituLatlngs = lineLatlng2TiandituLatlng(lineLatlngs);
                                if (mOnDrawMapElementWithLatlngsCallback != null) {
                                    mOnDrawMapElementWithLatlngsCallback.onDrawLine(lineTiandituLatlngs);
                                }

                                break;
                            // A polygon needs three or more pairs, with the first and last equal
                            // as text after normalization. "1,1;2,2;1,1" passes, but
                            // "1,1;2,2;1.0,1" does not, because "1,1" and "1.0,1" differ as
                            // strings.
                            case R.id.rb_input_polygon_latlngs:
                                //面首尾点必须相同，至少3个点
                                if (xylatLngStrings.length < 3) {
                                    ToastUtils.showShort("面至少需要3个坐标");
                                    return;
                                } else if (!xylatLngStrings[0].equals(xylatLngStrings[xylatLngStrings.length - 1])) {
                                    ToastUtils.showShort("面坐标需要闭合，首尾坐标必须相同");
                                    return;
                                }
                                //将输入的字符串解析为坐标
                                List<LatLng> polygonLatlngs = lngLatListStrings2LatlngListWith分号(lngLatStringsStr);
                                //根据外界选择的入参坐标系类型，将其转换为天地图坐标
                                List<LatLng> polygonTiandituLatlngs = polygonLatlng2TiandituLatlng(polygonLatlngs);
                                if (mOnDrawMapElementWithLatlngsCallback != null) {
                                    mOnDrawMapElementWithLatlngsCallback.onDrawPolygon(polygonTiandituLatlngs);
                                }

                                break;
                        }
                        // Reached only when the chosen branch got past its checks, so a rejected
                        // entry stays in the box for editing.
                        mEtInputLatlngsToDraw.setText(null);
                    }
                }
        );
    }

    //点入参，转换为天地图坐标系
    private LatLng pointLatlng2TiandituLatlng(LatLng localLatlng) {
        // Reads the type radio at call time. The rb_latlngs_type_baidu radio converts through
        // PositionUtil.bd09_To_Gps84, the rb_latlngs_type_gaode radio through gcj02_To_Gps84, both
        // called latitude first, and any other selection returns the given LatLng unchanged.
        int checkedRadioButtonId = mRgSelectInputLatlngsType.getCheckedRadioButtonId();
        LatLng pointTiandituLatlng;
        switch (checkedRadioButtonId) {
            case R.id.rb_latlngs_type_baidu:
                PositionUtil.PositionBean wgs84 = PositionUtil.bd09_To_Gps84(localLatlng.getLatitude(), localLatlng.getLongitude());
                pointTiandituLatlng = new LatLng(wgs84.getWgLat(), wgs84.getWgLon());
                break;
            case R.id.rb_latlngs_type_gaode:
                PositionUtil.PositionBean wgs841 = PositionUtil.gcj02_To_Gps84(localLatlng.getLatitude(), localLatlng.getLongitude());
                pointTiandituLatlng = new LatLng(wgs841.getWgLat(), wgs841.getWgLon());
                break;
            default:
                pointTiandituLatlng = localLatlng;
                break;
        }
        return pointTiandituLatlng;
    }

    //    线入参，转换为天地图坐标系
    private List<LatLng> lineLatlng2TiandituLatlng(List<LatLng> localLatlngs) {
        // Applies the point version's selection rules to each element in order. Converted results
        // go into a new list, while the default branch returns the caller's list object itself.
        int checkedRadioButtonId = mRgSelectInputLatlngsType.getCheckedRadioButtonId();
        List<LatLng> lineTiandituLatlngs = new ArrayList<>();
        switch (checkedRadioButtonId) {
            case R.id.rb_latlngs_type_baidu:
                for (LatLng localLatlng : localLatlngs) {
                    PositionUtil.PositionBean wgs84 = PositionUtil.bd09_To_Gps84(localLatlng.getLatitude(), localLatlng.getLongitude());
                    LatLng tiandituLatlng = new LatLng(wgs84.getWgLat(), wgs84.getWgLon());
                    lineTiandituLatlngs.add(tiandituLatlng);
                }
                return lineTiandituLatlngs;
            case R.id.rb_latlngs_type_gaode:
                for (LatLng localLatlng : localLatlngs) {
                    PositionUtil.PositionBean wgs841 = PositionUtil.gcj02_To_Gps84(localLatlng.getLatitude(), localLatlng.getLongitude());
                    LatLng tiandituLatlng = new LatLng(wgs841.getWgLat(), wgs841.getWgLon());
                    lineTiandituLatlngs.add(tiandituLatlng);
                }
                return lineTiandituLatlngs;
            default:
                return localLatlngs;
        }
    }

    //    面入参，转换为天地图坐标系
    private List<LatLng> polygonLatlng2TiandituLatlng(List<LatLng> localLatlngs) {
        // Works like lineLatlng2TiandituLatlng; the closing pair is converted like any other, so
        // the list length is unchanged.
        int checkedRadioButtonId = mRgSelectInputLatlngsType.getCheckedRadioButtonId();
        List<LatLng> polygonTiandituLatlngs = new ArrayList<>();
        switch (checkedRadioButtonId) {
            case R.id.rb_latlngs_type_baidu:
                for (LatLng localLatlng : localLatlngs) {
                    PositionUtil.PositionBean wgs84 = PositionUtil.bd09_To_Gps84(localLatlng.getLatitude(), localLatlng.getLongitude());
                    LatLng tiandituLatlng = new LatLng(wgs84.getWgLat(), wgs84.getWgLon());
                    polygonTiandituLatlngs.add(tiandituLatlng);
                }
                return polygonTiandituLatlngs;
            case R.id.rb_latlngs_type_gaode:
                for (LatLng localLatlng : localLatlngs) {
                    PositionUtil.PositionBean wgs841 = PositionUtil.gcj02_To_Gps84(localLatlng.getLatitude(), localLatlng.getLongitude());
                    LatLng tiandituLatlng = new LatLng(wgs841.getWgLat(), wgs841.getWgLon());
                    polygonTiandituLatlngs.add(tiandituLatlng);
                }
                return polygonTiandituLatlngs;
            default:
                return localLatlngs;
        }
    }

    private LatLng lngLatStrings2LatlngWith逗号(String lngLatStrings) {
        // Expects "lng,lat" text. Double.parseDouble throws NumberFormatException on a non-number,
        // and a missing second part throws ArrayIndexOutOfBoundsException, so callers check first.
        // For example, "116.4,39.9" gives LatLng(39.9, 116.4).
        String[] split = lngLatStrings.split(",");
        double longitude = Double.parseDouble(split[0]);
        double latitude = Double.parseDouble(split[1]);
        return new LatLng(latitude, longitude);
    }

    private List<LatLng> lngLatListStrings2LatlngListWith分号(String lngLatListStrings) {
        // Splits on ";" exactly as the check loop does, so trailing empty pieces are dropped the
        // same way, and parses each piece in order with lngLatStrings2LatlngWith逗号.
        List<LatLng> latLngs = new ArrayList<>();
        String[] split = lngLatListStrings.split(";");
        for (String lngLatStrs : split) {
            LatLng latLng = lngLatStrings2LatlngWith逗号(lngLatStrs);
            latLngs.add(latLng);
        }
        return latLngs;
    }

    /**
     * Each method receives coordinates that have already been converted; the list given to
     * onDrawPolygon still includes the closing pair.
     */
    public interface OnDrawMapElementWithLatlngsCallback {
        void onDrawPoint(LatLng latLng);

        void onDrawLine(List<LatLng> latLngs);

        void onDrawPolygon(List<LatLng> latLngs);
    }
}
