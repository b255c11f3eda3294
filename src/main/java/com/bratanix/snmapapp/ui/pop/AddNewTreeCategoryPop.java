/*
 * Shows a centered popup for creating a shape category, either at the top level or as a child of a
 * given category, and builds a new ShapeCategoryBean from the form. showPopInViewCenter records
 * the target project, parent id and level, dims the activity background and shows the window. When
 * the parent has no children yet, it asks the server how many items the parent holds and, if there
 * are any, reveals a choice for what happens to that data. The confirm button validates the name,
 * computes the next sort value from the local database, maps the radio selections to type codes
 * and hands the bean to the listener.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddNewTreeCategoryPop {
    /**
     * Created once in the constructor and reused for every showing, so each call to
     * showPopInViewCenter must reset any state left over from the previous one.
     */
    private BasePopWindow mBasePopWindow;
    private Activity mActivity;
    private EditText mEtInputNewTreeCategoryName;
    private RadioGroup mRgSelectChildCategoryType;
    private RadioGroup mRgSelectSrcCategoryDataProcessWay;
    private String mToAddCategoryProjectId;
    /**
     * Stays null for a top-level category; any empty id is stored as null when the bean is built.
     */
    private String mToAddCategoryPid;
    /**
     * Defaults to 1 for top-level categories; for a child it is set to the parent's level plus 1.
     */
    private int mToAddCategoryLevel = 1;
    private OnAddNewTreeCategoryButtonClickListener mOnAddNewTreeCategoryButtonClickListener;
    private TextView mTvPopTitle;
    private TextView mTvSrcCategoryDataProcessTips;
    /**
     * Holds the parent's shape type only after the server reports that the parent already holds
     * data. It stays null otherwise, which skips the type-match check on confirm.
     */
    private String mTargetShapeTypeWhenAddChildCategory;
    private RadioButton mRbChildCategoryTypePoint;
    private RadioButton mRbChildCategoryTypeLine;
    private RadioButton mRbChildCategoryTypePolygon;

    /**
     * Builds a full-width, wrap-height popup whose dismiss listener resets the background alpha to
     * 1, undoing the 0.5 dim applied when it is shown.
     */
    public AddNewTreeCategoryPop(Activity activity,
                                 OnAddNewTreeCategoryButtonClickListener onAddNewTreeCategoryButtonClickListener) {
        this.mActivity = activity;
        this.mOnAddNewTreeCategoryButtonClickListener = onAddNewTreeCategoryButtonClickListener;
        View view = View.inflate(activity, R.layout.pop_add_new_tree_category, null);
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setView(view)
                .size(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(activity, 1f))
                .setTouchable(true)
                .create();
        // Fills the view fields that the click handlers read when the user taps a button.
        initView(view);
        setListener(view);
    }

    private void setListener(View view) {
        view.findViewById(R.id.tv_close_and_dismiss_pop).setOnClickListener(v -> dismissPop());
        // The confirm handler never dismisses the popup itself; closing it after a successful add
        // is left to the listener.
        view.findViewById(R.id.tv_sure_to_add_new_tree_category).setOnClickListener(v -> {
            String newCategoryName = mEtInputNewTreeCategoryName.getText().toString().trim();
            if (TextUtils.isEmpty(newCategoryName)) {
                ToastUtils.showShort("名称不能为空");
                return;
            }

            ShapeCategoryBean shapeCategoryBean = new ShapeCategoryBean();
            shapeCategoryBean.setProjectId(mToAddCategoryProjectId);
            shapeCategoryBean.setName(newCategoryName);
            shapeCategoryBean.setIsDefaultConfig("0");
            shapeCategoryBean.setCommonDataStatus(CommonDataStatus.STATUS_新增待上传.getCode());
            // Turns an empty parent id into null so top-level categories store no parent.
            shapeCategoryBean.setPid(!TextUtils.isEmpty(mToAddCategoryPid) ? mToAddCategoryPid : null);
            shapeCategoryBean.setLevel(mToAddCategoryLevel);
            shapeCategoryBean.setUserId(SpUtil.getUserId());
            shapeCategoryBean.setCommonId(null);
            shapeCategoryBean.setStyle(null);
            //获取新添加分类的sort
            ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getShapeCategoryBeanDao();
            // Detaching clears greenDAO's cached entities, so the sort query below reads current
            // rows from the database instead of stale cached objects.
            shapeCategoryBeanDao.detachAll();
            // The query filters only by project and level, so the sort is one past the highest
            // sort among all categories at that level of the project. For example, existing sorts
            // 1, 2 and 5 give the new category 6; if there are none, it gets 1.
            List<ShapeCategoryBean> shapeCategoryBeans = shapeCategoryBeanDao.queryBuilder()
                    .where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mToAddCategoryProjectId),
                            ShapeCategoryBeanDao.Properties.Level.eq(mToAddCategoryLevel))
                    .orderDesc(ShapeCategoryBeanDao.Properties.Sort).list();
            if (shapeCategoryBeans != null && !shapeCategoryBeans.isEmpty()) {
                int sort = shapeCategoryBeans.get(0).getSort() + 1;
                shapeCategoryBean.setSort(sort);
            } else {
                shapeCategoryBean.setSort(1);
            }
            // 图形类型："0" 点，"1" 线，"2" 面
            int checkedRadioButtonId = mRgSelectChildCategoryType.getCheckedRadioButtonId();
            String type;
            // If no radio button is checked, the id is -1, which falls to the default and gives
            // point type "0".
            switch (checkedRadioButtonId) {
                case R.id.rb_child_category_type_line:
                    type = "1";
                    break;
                case R.id.rb_child_category_type_polygon:
                    type = "2";
                    break;
                default:
                    type = "0";
            }
            shapeCategoryBean.setShapeType(type);

            shapeCategoryBean.setIsLast("1");
            // 父类原有数据处理方式："0" 不处理，"1" 同步到子类，"2" 全部删除
            String dataProcessWay = "0";
            // The data-handling choice counts only when its group is visible, which happens only
            // after a positive data count from the server; otherwise the value stays "0".
            if (mRgSelectSrcCategoryDataProcessWay.getVisibility() == View.VISIBLE) {
                int checkedRadioButtonId1 = mRgSelectSrcCategoryDataProcessWay.getCheckedRadioButtonId();
                switch (checkedRadioButtonId1) {
                    case R.id.rb_give_src_data_to_new_create_child_category:
                        // Syncing existing data into the child requires the child to have the
                        // parent's shape type. For example, with parent "2" and point selected,
                        // the polygon button is checked for the user, a toast explains why, and
                        // the handler returns without calling the listener. The user must then
                        // press confirm again.
                        if (!TextUtils.isEmpty(mTargetShapeTypeWhenAddChildCategory) &&
                                !mTargetShapeTypeWhenAddChildCategory.equals(type)) {
                            String shapeTypeText = "";
                            switch (mTargetShapeTypeWhenAddChildCategory) {
                                case "1":
                                    shapeTypeText = "线";
                                    mRbChildCategoryTypeLine.setChecked(true);
                                    break;
                                case "2":
                                    shapeTypeText = "面";
                                    mRbChildCategoryTypePolygon.setChecked(true);
                                    break;
                                case "0":
                                default:
                                    shapeTypeText = "点";
                                    mRbChildCategoryTypePoint.setChecked(true);
                                    break;
                            }
                            ToastUtils.showLong("选择同步到子类，子类和父类的类型必须相同" +
                                    "\n您应该选择" + shapeTypeText);
                            return;
                        }

                        dataProcessWay = "1";
                        break;
                    // If neither button in this group is checked, no case matches and
                    // dataProcessWay remains "0".
                    case R.id.rb_delete_all_src_data:
                        dataProcessWay = "2";
                        break;
                }
            }
            if (mOnAddNewTreeCategoryButtonClickListener != null) {
                mOnAddNewTreeCategoryButtonClickListener
                        .onSureToAddNewTreeCategoryButtonClick(shapeCategoryBean, dataProcessWay);
            }
        });
    }

    private void initView(View view) {
        mEtInputNewTreeCategoryName = view.findViewById(R.id.et_input_new_tree_category_name);
        mRgSelectChildCategoryType = view.findViewById(R.id.rg_select_child_category_type);
        mTvPopTitle = view.findViewById(R.id.tv_pop_title);
        mRgSelectSrcCategoryDataProcessWay = view.findViewById(R.id.rg_select_src_category_data_process_way);
        mTvSrcCategoryDataProcessTips = view.findViewById(R.id.tv_src_category_data_process_tips);
        mRbChildCategoryTypePoint = view.findViewById(R.id.rb_child_category_type_point);
        mRbChildCategoryTypeLine = view.findViewById(R.id.rb_child_category_type_line);
        mRbChildCategoryTypePolygon = view.findViewById(R.id.rb_child_category_type_polygon);
    }

    /**
     * Exposed so the caller can empty the name field, because the reused popup otherwise keeps the
     * previous text.
     */
    public void clearInputText() {
        mEtInputNewTreeCategoryName.setText("");
    }

    /**
     * Passing a null bean opens the top-level form. A non-null bean opens the child form under
     * that category, at its level plus 1.
     */
    public void showPopInViewCenter(View view, String projectId, ShapeCategoryBean shapeCategoryBean) {
        this.mToAddCategoryProjectId = projectId;
        // Clears the type requirement left by an earlier showing before this parent is evaluated.
        mTargetShapeTypeWhenAddChildCategory = null;
        if (shapeCategoryBean != null) {
            mTvPopTitle.setText("新建子级分类");
            this.mToAddCategoryPid = shapeCategoryBean.getId();
            this.mToAddCategoryLevel = shapeCategoryBean.getLevel() + 1;
            List<ShapeCategoryBean> childCategoryBeanList = shapeCategoryBean.getChildCategoryBeanList();
            // The data-handling choice is offered only when the parent has no children yet. The
            // group is hidden first and revealed later by the network callback if the parent holds
            // data.
            if (childCategoryBeanList == null || childCategoryBeanList.isEmpty()) {
                mRgSelectSrcCategoryDataProcessWay.setVisibility(View.GONE);
                mTvSrcCategoryDataProcessTips.setVisibility(View.GONE);
                String parentCategoryShapeType = shapeCategoryBean.getShapeType();
                String parentCategoryName = shapeCategoryBean.getName();
                // The request is asynchronous and the popup is shown right away below, so the
                // data-handling options can appear while the popup is already on screen.
                HttpHelper.getInstance()
                        .checkShapeDataCountWithCategoryId(mToAddCategoryPid, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                ToastUtils.showShort("检查数据数量失败\n网络异常");
                                dismissPop();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body can be read only once, so the string is kept and used
                                // both for logging and for parsing.
                                String string = response.body().string();
                                Log.e("onResponse", string);
                                if (StringUtil.isEmpty(string)) {
                                    ToastUtils.showShort("检查数据数量失败\n返回数据异常");
                                    dismissPop();
                                    return;
                                }
                                JsonElement jsonElement;
                                // A malformed body is treated like a non-object reply: both show
                                // the same failure toast and close the popup.
                                try {
                                    jsonElement = JsonParser.parseString(string);
                                } catch (JsonParseException e) {
                                    jsonElement = null;
                                }
                                if (jsonElement == null || !jsonElement.isJsonObject()) {
                                    ToastUtils.showShort("检查数据数量失败\n返回数据异常");
                                    dismissPop();
                                    return;
                                }
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                    int count = serviceReturnBean.resultValue.getAsInt();
                                    // View changes must run on the UI thread because this callback
                                    // runs on an OkHttp worker thread.
                                    mActivity.runOnUiThread(() -> {
                                        // A count of 0 or a parent without a shape type leaves the
                                        // data-handling options hidden and the type requirement
                                        // null.
                                        if (count > 0
                                                && !TextUtils.isEmpty(parentCategoryShapeType)) {
                                            mTvSrcCategoryDataProcessTips.setVisibility(View.VISIBLE);
                                            mRgSelectSrcCategoryDataProcessWay.setVisibility(View.VISIBLE);

                                            String tips = parentCategoryName + "分类下已有" + count + "个标注，增加子类后：";
                                            mTvSrcCategoryDataProcessTips.setText(tips);

                                            // Preselects the child type to match the parent, so
                                            // the sync option is valid by default. Unknown or "0"
                                            // values select point.
                                            switch (parentCategoryShapeType) {
                                                case "1":
                                                    mRbChildCategoryTypeLine.setChecked(true);
                                                    break;
                                                case "2":
                                                    mRbChildCategoryTypePolygon.setChecked(true);
                                                    break;
                                                case "0":
                                                default:
                                                    mRbChildCategoryTypePoint.setChecked(true);
                                                    break;
                                            }
                                            // Stored only here, inside the UI runnable, so the
                                            // confirm handler's type check applies only once data
                                            // is known to exist.
                                            mTargetShapeTypeWhenAddChildCategory = parentCategoryShapeType;
                                        }
                                    });
                                } else {
                                    ToastUtils.showShort("检查数据数量失败——" +
                                            serviceReturnBean.resultDescription);
                                    dismissPop();
                                }
                            }
                        });
            } else {
                mRgSelectSrcCategoryDataProcessWay.setVisibility(View.GONE);
                mTvSrcCategoryDataProcessTips.setVisibility(View.GONE);
            }
        } else {
            mTvPopTitle.setText("新建分类");
            mToAddCategoryPid = null;
            mToAddCategoryLevel = 1;
            mRgSelectSrcCategoryDataProcessWay.setVisibility(View.GONE);
            mTvSrcCategoryDataProcessTips.setVisibility(View.GONE);
        }
        // Dims the activity behind the popup; the dismiss listener set in the constructor restores
        // full opacity.
        BgUtils.setBackgroundAlpha(mActivity, 0.5f);
        mBasePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts to the UI thread so both the network callbacks and the UI can call it.
     */
    public void dismissPop() {
        mActivity.runOnUiThread(() -> mBasePopWindow.dissmiss());
    }

    /**
     * Receives the new bean and the data-handling code: "0" leave data, "1" sync to the child, "2"
     * delete all. The bean's id is not set here.
     */
    public interface OnAddNewTreeCategoryButtonClickListener {
        void onSureToAddNewTreeCategoryButtonClick(ShapeCategoryBean shapeCategoryBean,
                                                   String dataProcessWay);
    }
}
