/*
 * Collects a custom map tile layer definition from a form and passes it to HttpHelper for saving,
 * either as a new layer or as a change to an existing CustomMapTileBean. One instance can serve
 * both modes. showDialogToAdd clears the held bean and the form. showDialogToEdit stores the bean
 * and fills the form from it. The save button's handler reads that held bean to choose between add
 * and edit and to decide which identity fields to keep. The handler checks the text fields before
 * it builds the bean, and it leaves clearing and closing to clearInputAndDismissDialog.
 */
package com.bratanix.snmapapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.CustomMapTileBean;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.NumberFormatUtil;
import com.bratanix.snmapapp.utils.SpUtil;

public class AddOrEditCustomMapTileDialog extends Dialog {
    private TextView mTvNewMapTileDialogTitle;
    private ImageView mIvDismissDialog;
    private EditText mEtInputNewMapTileName;
    private EditText mEtInputNewMapTileLayerNameValue;
    private EditText mEtInputNewMapTileUrl;
    private EditText mEtInputNewMapTileDescribe;
    private RadioGroup mRgSelectUserMapType;
    private Button mBtnOkToSaveThisMapTile;
    private Button mBtnClearInputCustomMapTileInfo;
    private EditText mEtInputNewMapTileDefaultLat;
    private EditText mEtInputNewMapTileDefaultLng;
    private EditText mEtInputNewMapTileDefaultLevel;

    //标题
    private static final String TITLE_FOR_ADD_NEW_MAP_TILE = "新建自定义图层";
    /**
     * This title is set by showDialogToEdit; the one above is set by showDialogToAdd.
     */
    private static final String TITLE_FOR_EDIT_MAP_TILE = "编辑自定义图层";

    //要编辑的自定义图层对象
    private CustomMapTileBean mToEditCustomMapTileBean;
    /**
     * mToEditCustomMapTileBean, above, is null in add mode and holds the bean being edited
     * otherwise; the save handler copies its ID, CREATETIME, USERID and PREIMAGEURL into the bean
     * it sends. mContext is the constructor's context and is read only to fetch the window service
     * when sizing.
     */
    private Context mContext;

    /**
     * 设置dialog宽高
     */
    private void setDialogWidthAndHeight(Dialog dialog) {
        // Sizes the window to the screen width less 20dp and lets the height wrap its content; for
        // example, 1080 px on a density-3 screen minus 60 px gives 1020 px.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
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
        // Writing the attributes back applies the new size; the constructor calls this after
        // setContentView has set the layout.
        dialog.getWindow().setAttributes(p);
    }

    public AddOrEditCustomMapTileDialog(Context context) {
        super(context);
        mContext = context;

        // The layout is inflated and its views are found in initView before setListener runs,
        // because the listeners read those view fields. Cancelling by the back key or by touching
        // outside is allowed.
        View view = View.inflate(context, R.layout.dialog_add_new_custom_map_tile, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setDialogWidthAndHeight(this);

        initView(view);

        setListener();
    }

    private void setListener() {
        //清空输入
        mBtnClearInputCustomMapTileInfo.setOnClickListener(
                v -> {
                    // Clears the seven text fields only; the type radio group and the held edit
                    // bean stay as they are, so a save after clearing in edit mode still targets
                    // the same record.
                    mEtInputNewMapTileName.setText(null);
                    mEtInputNewMapTileLayerNameValue.setText(null);
                    mEtInputNewMapTileUrl.setText(null);
                    mEtInputNewMapTileDescribe.setText(null);
                    mEtInputNewMapTileDefaultLat.setText(null);
                    mEtInputNewMapTileDefaultLng.setText(null);
                    mEtInputNewMapTileDefaultLevel.setText(null);
                }
        );
        mIvDismissDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnOkToSaveThisMapTile.setOnClickListener(
                v -> {
                    // The tap is ignored when MultiClickUtil.isFastMultiClick returns true, so no
                    // checks run and no request is built for it.
                    if (MultiClickUtil.isFastMultiClick())
                        return;

                    // Name, layer name and URL are required; each is trimmed, and an empty value
                    // shows a toast and stops the save before any request is made.
                    String mapTileName = mEtInputNewMapTileName.getText().toString().trim();
                    if (TextUtils.isEmpty(mapTileName)) {
                        ToastUtils.showShort("输入地图名称不能为空");
                        return;
                    }

                    String tileName = mEtInputNewMapTileLayerNameValue.getText().toString().trim();
                    if (TextUtils.isEmpty(tileName)) {
                        ToastUtils.showShort("输入图层名称不能为空");
                        return;
                    }

                    String tileUrlForEdit = mEtInputNewMapTileUrl.getText().toString().trim();
                    if (TextUtils.isEmpty(tileUrlForEdit)) {
                        ToastUtils.showShort("输入url不能为空");
                        return;
                    }

                    // Maps the checked radio to the type code: WMS gives "0", WMTS gives "1" and
                    // vector tile gives "2". Any other id, including -1 when nothing is checked,
                    // keeps the "0" default.
                    int checkedRadioButtonId = mRgSelectUserMapType.getCheckedRadioButtonId();
                    String mapTileType = "0";
                    switch (checkedRadioButtonId) {
                        case R.id.rb_user_map_wms:
                            mapTileType = "0";//0代表是WMS图层，1代表是WMTS图层
                            break;
                        case R.id.rb_user_map_wmts:
                            mapTileType = "1";//0代表是WMS图层，1代表是WMTS图层
                            break;
                        case R.id.rb_user_map_vector_tile:
                            mapTileType = "2";
                            break;
                    }
                    // The description is optional and is saved trimmed, possibly as an empty
                    // string.
                    String describe = mEtInputNewMapTileDescribe.getText().toString().trim();

                    String levelStr = mEtInputNewMapTileDefaultLevel.getText().toString().trim();
                    String latStr = mEtInputNewMapTileDefaultLat.getText().toString().trim();
                    String lngStr = mEtInputNewMapTileDefaultLng.getText().toString().trim();

                    // Level is optional, but when filled it must parse to 1..22. A non-number such
                    // as "abc" becomes 0 in the catch and so gets the same range toast as "0" or
                    // "23".
                    if (!TextUtils.isEmpty(levelStr)){
                        int icurLevelStr;
                        try {
                            icurLevelStr = Integer.parseInt(levelStr);
                        } catch (NumberFormatException e) {
                            icurLevelStr = 0;
                        }
                        if (icurLevelStr<=0 || icurLevelStr>22){
                            ToastUtils.showShort("缩放级别的值应在1-22之间");
                            return;
                        }
                    }

                    // Latitude and longitude must be given together or both left empty; one
                    // without the other is rejected. When both are present they must parse as
                    // doubles and pass PositionUtil.isLatlngValid, which takes latitude first.
                    if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)){
                        double lat;
                        double lng;
                        try {
                            lat = Double.parseDouble(latStr);
                            lng = Double.parseDouble(lngStr);
                        } catch (NumberFormatException e) {
                            ToastUtils.showShort("经纬度填写异常");
                            return;
                        }
                        if (!PositionUtil.isLatlngValid(lat, lng)){
                            ToastUtils.showShort("输入的经纬度越界，请检查后再试");
                            return;
                        }
                    }else if (!TextUtils.isEmpty(latStr) && TextUtils.isEmpty(lngStr)){
                        ToastUtils.showShort("经纬度填写异常");
                        return;
                    }else if (TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)){
                        ToastUtils.showShort("经纬度填写异常");
                        return;
                    }

                    //是否是新添加图层
                    boolean isAddNewTile = true;
                    // Defaults for a new layer are no id, a creation time from
                    // TimeUtils.getNowString and the user id from SpUtil. In edit mode these
                    // values and the preview image url come from the held bean, so the sent bean
                    // keeps the edited layer's id, owner and original creation time.
                    String id = null;
                    String creatTime = TimeUtils.getNowString();
                    String userId = SpUtil.getUserId();
                    String preImageUrl = null;
                    if (mToEditCustomMapTileBean != null) {
                        isAddNewTile = false;
                        id = mToEditCustomMapTileBean.getID();
                        creatTime = mToEditCustomMapTileBean.getCREATETIME();
                        userId = mToEditCustomMapTileBean.getUSERID();
                        preImageUrl = mToEditCustomMapTileBean.getPREIMAGEURL();
                    }

                    // After creatTime the arguments are longitude, latitude, level and preview
                    // image url, in that order. An empty field becomes 0, so blank lat, lng and
                    // level give 0, 0 and 0. The NumberFormatUtil checks guard this second parse
                    // of values already checked above.
                    CustomMapTileBean editedMapTileInfo = new CustomMapTileBean(id, userId, mapTileName, mapTileType, describe,
                            tileName, tileUrlForEdit, creatTime,
                            (!TextUtils.isEmpty(lngStr) && NumberFormatUtil.isNumericForAllTypeNumber(lngStr))?Double.parseDouble(lngStr):0,
                            (!TextUtils.isEmpty(latStr) && NumberFormatUtil.isNumericForAllTypeNumber(latStr))?Double.parseDouble(latStr):0,
                            (!TextUtils.isEmpty(levelStr) && NumberFormatUtil.isIntLongNumeric(levelStr))?Integer.parseInt(levelStr):0,
                            preImageUrl);
                    // isAddNewTile is true only when no bean is held. This handler neither closes
                    // the dialog nor clears the form after sending.
                    HttpHelper.getInstance().sendSaveUserCustomMapLayerRequest(editedMapTileInfo, isAddNewTile);
                }
        );
    }

    /**
     * 外界通知
     */
    public void clearInputAndDismissDialog() {
        // Clears the same seven fields as the clear button and then closes the dialog.
        // mToEditCustomMapTileBean is not reset here; it is reset only by showDialogToAdd or
        // replaced by showDialogToEdit.
        mEtInputNewMapTileName.setText(null);
        mEtInputNewMapTileLayerNameValue.setText(null);
        mEtInputNewMapTileUrl.setText(null);
        mEtInputNewMapTileDescribe.setText(null);
        mEtInputNewMapTileDefaultLat.setText(null);
        mEtInputNewMapTileDefaultLng.setText(null);
        mEtInputNewMapTileDefaultLevel.setText(null);
        dismiss();
    }

    public void showDialogToAdd() {
        //初始化为null后添加，否则当前编辑的对象将不为空
        mToEditCustomMapTileBean = null;
        // The type radio group is not touched here, so the add form opens with whatever type was
        // last checked.
        mTvNewMapTileDialogTitle.setText(TITLE_FOR_ADD_NEW_MAP_TILE);
        //新添加时，清空之前的编辑内容
        mEtInputNewMapTileName.setText(null);
        mEtInputNewMapTileLayerNameValue.setText(null);
        mEtInputNewMapTileUrl.setText(null);
        mEtInputNewMapTileDescribe.setText(null);
        mEtInputNewMapTileDefaultLat.setText(null);
        mEtInputNewMapTileDefaultLng.setText(null);
        mEtInputNewMapTileDefaultLevel.setText(null);
        show();
    }

    public void showDialogToEdit(CustomMapTileBean customMapTileBean) {
        // Holding the bean puts the save handler in edit mode. Lat and lng are shown through
        // NumberFormatUtil.formatDecimal6 and the level as plain text, so a stored level of 0
        // shows as "0", which the save check rejects until it is changed or cleared.
        mToEditCustomMapTileBean = customMapTileBean;
        mTvNewMapTileDialogTitle.setText(TITLE_FOR_EDIT_MAP_TILE);
        mEtInputNewMapTileName.setText(customMapTileBean.getNAME());
        mEtInputNewMapTileLayerNameValue.setText(customMapTileBean.getLAYERNAME());
        mEtInputNewMapTileUrl.setText(customMapTileBean.getURL());
        mEtInputNewMapTileDescribe.setText(customMapTileBean.getDESCRIBE());
        mEtInputNewMapTileDefaultLat.setText(NumberFormatUtil.formatDecimal6(customMapTileBean.getLAT()));
        mEtInputNewMapTileDefaultLng.setText(NumberFormatUtil.formatDecimal6(customMapTileBean.getLNG()));
        mEtInputNewMapTileDefaultLevel.setText(String.valueOf(customMapTileBean.getLEVEL()));
        //设置要编辑的图层的类型，mRgSelectUserMapType《-type
        String type = customMapTileBean.getTYPE();
        // Type codes map back to radios in the same way the save handler maps radios to codes; an
        // empty or unknown code selects the WMS radio.
        if (!TextUtils.isEmpty(type)) {
            //0代表是WMS图层，1代表是WMTS图层
            switch (type) {
                case "0":
                    mRgSelectUserMapType.check(R.id.rb_user_map_wms);
                    break;
                case "1":
                    mRgSelectUserMapType.check(R.id.rb_user_map_wmts);
                    break;
                case "2":
                    mRgSelectUserMapType.check(R.id.rb_user_map_vector_tile);
                    break;
                default:
                    mRgSelectUserMapType.check(R.id.rb_user_map_wms);
                    break;
            }
        } else {
            mRgSelectUserMapType.check(R.id.rb_user_map_wms);
        }
        show();
    }

    /**
     * Binds every view field from the inflated layout; the constructor calls it once, before
     * setListener.
     */
    private void initView(View view) {
        mTvNewMapTileDialogTitle = view.findViewById(R.id.tv_new_map_tile_dialog_title);
        mIvDismissDialog = view.findViewById(R.id.iv_dismiss_dialog);
        mEtInputNewMapTileName = view.findViewById(R.id.et_input_new_map_tile_name);
        mEtInputNewMapTileLayerNameValue = view.findViewById(R.id.et_input_new_map_tile_layer_name_value);
        mEtInputNewMapTileUrl = view.findViewById(R.id.et_input_new_map_tile_url);
        mRgSelectUserMapType = view.findViewById(R.id.rg_select_user_map_type);
        mEtInputNewMapTileDescribe = view.findViewById(R.id.et_input_new_map_tile_describe);
        mEtInputNewMapTileDefaultLat = view.findViewById(R.id.et_input_new_map_tile_default_lat);
        mEtInputNewMapTileDefaultLng = view.findViewById(R.id.et_input_new_map_tile_default_lng);
        mEtInputNewMapTileDefaultLevel = view.findViewById(R.id.et_input_new_map_tile_default_level);
        mBtnOkToSaveThisMapTile = view.findViewById(R.id.btn_ok_to_save_this_map_tile);
        mBtnClearInputCustomMapTileInfo = view.findViewById(R.id.btn_clear_input_custom_map_tile_info);
    }
}
