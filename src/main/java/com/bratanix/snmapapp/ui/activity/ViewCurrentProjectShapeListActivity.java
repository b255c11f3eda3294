/*
 * Shows the points, lines and polygons recorded for one project, read from the local greenDAO
 * database and filtered by shape type, leaf category and a name substring. onCreate reads the
 * project id from the Intent, builds the row popup, the list, the two pickers and the text
 * watcher, then runs one query with no filter. Each filter change, whether a picker pick, typing,
 * or an EventBus delete or edit message, re-runs filterCurrentShowShapeList. That method reads the
 * shared fields mCurrentSelectBigShapeTypeValue and mCurrentSelectShapeCategoryBean together with
 * the search text. A row's more button stores that row's ShapeBean and opens a popup to view it on
 * the map, edit, delete or share it.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.ShowProjectShapeInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.pop.SelectOptionPop;
import com.bratanix.snmapapp.utils.CurrentUserEditPermissionUtils;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * <pre>
 *     desc   : 展示当前任务点线面记录列表的页面
 * </pre>
 */
public class ViewCurrentProjectShapeListActivity extends BaseActivity {
    /**
     * Intent extra key: openActivity writes it and initIntentData reads it, so both must use this
     * same constant.
     */
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";   /* 传过来需要查询的任务id */

    /* 用来筛选的一个特殊value值，标识全部 */
    private static final String DEFAULT_ALL_SHAPE_BIG_TYPE_LABEL = "全部大类别";
    /**
     * Paired with the "all" label at index 0 of the big-type lists; filterCurrentShowShapeList and
     * initOrReplaceSearchSmallCategoryBeanList add no shape-type condition when the selected value
     * is empty or equals this.
     */
    private static final String DEFAULT_ALL_SHAPE_BIG_TYPE_FILTER_VALUE = "-100";
    private static final String DEFAULT_ALL_SMALL_CATEGORY_LABEL = "全部小分类";
    /**
     * Set as the id of a placeholder ShapeCategoryBean at index 0 of the category list; choosing
     * that entry makes the filter skip the category condition.
     */
    private static final String DEFAULT_ALL_EMPTY_CATEGORY_BEAN_ID = "空bean的ID，用来筛选全部";

    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;

    @BindView(R.id.tv_select_big_shape_type)
    TextView mTvSelectBigShapeType;
    @BindView(R.id.et_input_search_filter)
    EditText mEtInputSearchFilter;
    @BindView(R.id.tv_select_small_shape_category)
    TextView mTvSelectSmallShapeCategory;

    @BindView(R.id.iv_clear_input_filter)
    ImageView mIvClearInputFilter;

    @BindView(R.id.tv_default_no_list_tag)
    TextView mTvDefaultNoListTag;

    @BindView(R.id.rv_show_current_project_all_shape_record_list)
    RecyclerView mRvShowCurrentProjectAllShapeRecordList;

    /**
     * Parallel to mAllBigShapeTypeSearchValueList: the picker reports an index, and the same index
     * gives the label shown here and the value used in the query.
     */
    private List<String> mAllBigShapeTypeNameList = new ArrayList<>();
    private List<String> mAllBigShapeTypeSearchValueList = new ArrayList<>();
    private OptionsPickerView<String> mBigShapeTypeOptionsPickerView;
    /**
     * Stays null until the first pick, so the first query and the first category list cover every
     * shape type.
     */
    private String mCurrentSelectBigShapeTypeValue;     /* 当前选中的大类别值，用来筛选使用 */

    /**
     * Parallel to mAllShapeCategoryNameList, rebuilt together by
     * initOrReplaceSearchSmallCategoryBeanList with the placeholder at index 0.
     */
    private List<ShapeCategoryBean> mAllShapeCategoryBeanList = new ArrayList<>();
    private List<String> mAllShapeCategoryNameList = new ArrayList<>();
    private OptionsPickerView<String> mShapeCategoryNameOptionsPickerView;
    /**
     * Null means no category filter; it is reset to null whenever a new big type is picked.
     */
    private ShapeCategoryBean mCurrentSelectShapeCategoryBean;  /* 当前选中的小分类值，用来筛选使用 */
    private ShowProjectShapeInfoAdapter mShowProjectShapeInfoAdapter;   /* 显示该任务下的点线面数据列表的Adapter */

    private SelectOptionPop mSelectOptionPop;       /* 选择操作的弹窗 */
    /**
     * The row whose more button was tapped last; every popup action reads it, so it is set before
     * the popup is shown.
     */
    private ShapeBean mCurrentSelectShowOptionShapeBean;

    /**
     * Used as the ProjectId condition in every shape and category query here and passed to the
     * export screen; null if the Intent carried no extra.
     */
    private String mCurrentViewProjectId;   /* 当前查看的任务ID */

    /**
     * 显示记录列表的Acitivity
     */
    public static void openActivity(Activity activity, String projectId) {
        // Only the project id is passed; the list, categories and project record are all read from
        // the database by the new screen.
        Intent intent = new Intent(activity, ViewCurrentProjectShapeListActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, projectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_current_project_shape_list);
        // Binding must follow setContentView so the @BindView fields exist before any init method
        // below touches them.
        ButterKnife.bind(this);

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The project id must be read first, because the category query in initPickerView and the
        // first list query use it; initRv must also come before the first query, which fills the
        // adapter.
        initIntentData();
        initTitle();
        initPop();
        initRv();
        initPickerView();
        // The watcher is attached before the first query, which is called with null so no name
        // condition is added.
        setListener();

        /* 默认执行一次查询显示当前任务下的全部记录 */
        filterCurrentShowShapeList(null);
    }

    /**
     * Runs on the main thread because it updates views; both messages re-run the query with the
     * current search text, keeping the picker filters as they are. A delete made from this screen
     * posts the same remove message, so it also refreshes this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        switch (eventBusMessageBean.getFlag()) {
            case "BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE":       /* 删除某个记录后，刷新当前列表 */
            case "BUS_UPDATE_SHAPE_RECORD_IN_MAP_AFTER_EDIT":     /* 编辑记录后，刷新当前列表 */
                filterCurrentShowShapeList(mEtInputSearchFilter.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops messages from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initPop() {
        // The four option labels are matched by index to the cases 0 to 3 below, so reordering the
        // array means reordering the switch.
        mSelectOptionPop = new SelectOptionPop(this,
                new String[]{"查看", "编辑", "删除", "分享"},
                R.style.pop_bottom_push_anim, false,
                new SelectOptionPop.OnSelectOptionListener() {
                    @Override
                    public void onItemClick(int position, String itemContent) {
                        if (mCurrentSelectShowOptionShapeBean == null) {
                            ToastUtils.showShort("获取当前记录异常");
                            return;
                        }

                        // detachAll clears the DAO's identity scope so load reads the current row
                        // from the database; the project must exist or no action runs.
                        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(ViewCurrentProjectShapeListActivity.this).getDaoSession().getProjectBeanDao();
                        projectBeanDao.detachAll();
                        final ProjectBean currentProjectBean = projectBeanDao.load(mCurrentViewProjectId);
                        if (currentProjectBean == null) {
                            ToastUtils.showShort("获取当前任务异常");
                            return;
                        }

                        switch (position) {
                            case 0:     /* 跳转到地图界面并显示 */
                                // On confirm, the zoom message carries the selected bean for the
                                // map, and this screen finishes.
                                DialogUtils.createDialogForPortrait(ViewCurrentProjectShapeListActivity.this,
                                        "即将跳转到地图界面，查看该记录位置\n是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                                            @Override
                                            public void clickRightOKButton() {
                                                EventBus.getDefault().post(new EventBusMessageBean("BUS_ZOOM_MAP_TO_CURRENT_SHAPE_BEAN", mCurrentSelectShowOptionShapeBean));
                                                finish();
                                            }

                                            @Override
                                            public void clickLeftCancelButton() {
                                            }
                                        });
                                break;

                            case 1:     /* 跳转到点线面编辑页面 */
                                // Without project edit permission the action simply stops; shape
                                // permission only decides whether the editor opens editable or
                                // read-only.
                                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                                    return;
                                }
                                boolean isCanEdit = true;
                                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditShapePermission(mCurrentSelectShowOptionShapeBean)) {
                                    isCanEdit = false;
                                }
                                CollectShapeRecordInfoActivity.openActivity(ViewCurrentProjectShapeListActivity.this, isCanEdit,
                                        currentProjectBean.getID(), mCurrentSelectShowOptionShapeBean);
                                break;

                            case 2:     /* 删除 */
                                // Deleting needs both permissions; unlike editing, missing shape
                                // permission stops the action.
                                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditProjectPermission(SnMapApplication.getCurrentOpenProject())) {
                                    return;
                                }
                                if (!CurrentUserEditPermissionUtils.checkCurrentUserEditShapePermission(mCurrentSelectShowOptionShapeBean)) {
                                    return;
                                }

                                DialogUtils.createDialogForPortrait(ViewCurrentProjectShapeListActivity.this,
                                        "注意，将彻底移除该地图要素，且不可恢复\n是否确认?", new DialogUtils.OnOkOrCancelClickListener() {
                                            @Override
                                            public void clickRightOKButton() {
                                                deleteLocalOrServerShapeSpaceData(mCurrentSelectShowOptionShapeBean);
                                            }

                                            @Override
                                            public void clickLeftCancelButton() {
                                            }
                                        });
                                break;

                            case 3:     /* 分享 */
                                // Sharing is allowed only when the status equals the synced code;
                                // an empty or null status is rejected too.
                                String status = mCurrentSelectShowOptionShapeBean.getCommonDataStatus();
                                if (TextUtils.isEmpty(status) || (!status.equals(CommonDataStatus.STATUS_已同步.getCode()))) {         /* 判断下是否保存了 */
                                    ToastUtils.showShort("该记录暂未同步，请在属性详情页保存后再试");
                                    return;
                                }
                                showShare(currentProjectBean, mCurrentSelectShowOptionShapeBean);
                                break;
                        }
                    }

                    @Override
                    public void onPopDismiss() {
                    }
                });
    }

    /**
     * 移除点线面的图形和相关属性
     */
    private void deleteLocalOrServerShapeSpaceData(final ShapeBean toDeleteShapeBean) {
        // Records whose status is the new-pending-upload code are deleted locally with no request;
        // every other record is first deleted on the server and removed locally only when the
        // server reports success.
        String commonDataStatus = toDeleteShapeBean.getCommonDataStatus();
        if (!TextUtils.isEmpty(commonDataStatus) && (commonDataStatus.equals(CommonDataStatus.STATUS_新增待上传.getCode()))) {        /* 若状态为：新建待上传，直接在本地数据库移除 */
            ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeBeanDao();
            shapeBeanDao.detachAll();
            shapeBeanDao.delete(toDeleteShapeBean);
            // Both the map and this screen's subscriber react to this message, so the deleted row
            // disappears from the list.
            EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));
            ToastUtils.showShort("记录已删除");
        } else {
            /* 判断有网后再去请求删除 */
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络未连接，暂时无法删除");
                return;
            }

            // Each callback path below calls dismissLoadingDialog, so the dialog closes on network
            // failure, bad body, success and server refusal.
            createOrShowProgressDialog(ViewCurrentProjectShapeListActivity.this, "记录删除中...");

            HttpHelper.getInstance().sendDeleteShapeSpaceDataRequest(toDeleteShapeBean, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.showShort("删除图形记录失败，网络异常");
                    dismissLoadingDialog();
                    Log.e("DeleteShapeSpaceData", "删除图形记录调用服务失败\n" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once into a string, which is then both logged and parsed.
                    String responseBodyStr = response.body().string();
                    Log.e("onResponse", responseBodyStr);

                    // An empty or non-object body counts as failure and leaves the local record
                    // untouched.
                    if (StringUtil.isEmpty(responseBodyStr) || !HttpHelper.isJsonObject(responseBodyStr)) {
                        ToastUtils.showShort("删除图形记录失败，返回值解析异常");
                        dismissLoadingDialog();
                        return;
                    }

                    JsonObject responseBodyObj = JsonParser.parseString(responseBodyStr).getAsJsonObject();
                    ServiceReturnBean responseObj = new ServiceReturnBean(responseBodyObj);
                    // Both isSuccess and resultState must be true; either one false shows
                    // resultDescription instead.
                    if (responseObj.isSuccess && responseObj.resultState) {            /* 删除成功，则移除图形和属性记录 */
                        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(ViewCurrentProjectShapeListActivity.this).getDaoSession().getShapeBeanDao();
                        shapeBeanDao.detachAll();
                        // Same local removal as the pending-upload branch, done only after the
                        // server has confirmed.
                        shapeBeanDao.delete(toDeleteShapeBean);
                        EventBus.getDefault().post(new EventBusMessageBean("BUS_REMOVE_SHAPE_IN_MAP_AFTER_DELETE", toDeleteShapeBean));

                        ToastUtils.showShort("记录删除成功");
                    } else {
                        ToastUtils.showShort("记录删除失败——" + responseObj.resultDescription);
                    }
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void setListener() {
        // Only afterTextChanged does work; each edit re-filters the list at once.
        mEtInputSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputValue = s.toString().trim();
                // The clear icon changes only on transitions; input of only spaces trims to empty
                // and counts as no filter, for example "  " hides the icon and queries with no
                // name condition.
                if (mIvClearInputFilter.getVisibility() == View.GONE && (!inputValue.equals(""))) {
                    mIvClearInputFilter.setVisibility(View.VISIBLE);
                } else if (mIvClearInputFilter.getVisibility() == View.VISIBLE && inputValue.equals("")) {
                    mIvClearInputFilter.setVisibility(View.GONE);
                }
                // This also runs after the clear button's setText(null), which is how clearing
                // resets the name filter.
                filterCurrentShowShapeList(inputValue);     /* 筛选下列表 */
            }
        });
    }

    private void initPickerView() {
        // Index 0 is the "all" entry with the sentinel value; the labels 点, 线, 面 map to the
        // ShapeType values "0", "1", "2" at the same indexes.
        mAllBigShapeTypeNameList.add(DEFAULT_ALL_SHAPE_BIG_TYPE_LABEL);
        mAllBigShapeTypeNameList.add("点");
        mAllBigShapeTypeNameList.add("线");
        mAllBigShapeTypeNameList.add("面");
        mAllBigShapeTypeSearchValueList.add(DEFAULT_ALL_SHAPE_BIG_TYPE_FILTER_VALUE);
        mAllBigShapeTypeSearchValueList.add("0");
        mAllBigShapeTypeSearchValueList.add("1");
        mAllBigShapeTypeSearchValueList.add("2");
        /* 构建大类别选择框的对象 */
        mBigShapeTypeOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The size check keeps options1 a valid index in both lists before they are read
                // together.
                if (!mAllBigShapeTypeNameList.isEmpty() && !mAllBigShapeTypeSearchValueList.isEmpty() && (mAllBigShapeTypeNameList.size() == mAllBigShapeTypeSearchValueList.size())) {
                    mCurrentSelectBigShapeTypeValue = mAllBigShapeTypeSearchValueList.get(options1);
                    String currentSelectBigShapeTypeLabel = mAllBigShapeTypeNameList.get(options1);
                    mTvSelectBigShapeType.setText(currentSelectBigShapeTypeLabel);

                    // The old category may not belong to the new type, so it is cleared; the
                    // category choices are rebuilt only when that picker is next opened.
                    mCurrentSelectShapeCategoryBean = null;
                    mTvSelectSmallShapeCategory.setText(null);

                    String inputValue = mEtInputSearchFilter.getText().toString().trim();
                    filterCurrentShowShapeList(inputValue);
                }
            }
        }).setContentTextSize(20).setTitleText("选择类别").setTextColorCenter(getResources().getColor(R.color.colorPrimary)).build();
        // The picker is given the label list; the call below fills the category lists before the
        // second picker is built.
        mBigShapeTypeOptionsPickerView.setPicker(mAllBigShapeTypeNameList);

        /* 根据当前大类别筛选，替换筛选的小类别数据源值 */
        initOrReplaceSearchSmallCategoryBeanList();

        /* 构建小分类选择框的对象 */
        mShapeCategoryNameOptionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The same parallel-list guard; option 0 picks the placeholder bean, which removes
                // the category filter.
                if (!mAllShapeCategoryBeanList.isEmpty() && !mAllShapeCategoryNameList.isEmpty() && (mAllShapeCategoryBeanList.size() == mAllShapeCategoryNameList.size())) {
                    mCurrentSelectShapeCategoryBean = mAllShapeCategoryBeanList.get(options1);
                    String currentSelectShapeCategoryLabel = mAllShapeCategoryNameList.get(options1);
                    mTvSelectSmallShapeCategory.setText(currentSelectShapeCategoryLabel);

                    String inputValue = mEtInputSearchFilter.getText().toString().trim();
                    filterCurrentShowShapeList(inputValue);
                }
            }
        }).setContentTextSize(20).setTitleText("选择分类")
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary))
                .build();
        // This first set reflects no big type; onClick rebuilds the lists and sets them again
        // before each show.
        mShapeCategoryNameOptionsPickerView.setPicker(mAllShapeCategoryNameList);
    }

    /**
     * 根据筛选条件查询展示数据库里该任务下的点线面数据
     */
    private void filterCurrentShowShapeList(String filterShapeNameValue) {
        // The project condition goes first because greenDAO's where takes one condition plus
        // varargs, all joined with AND.
        WhereCondition wc1 = ShapeBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId);

        List<WhereCondition> filterConditions = new ArrayList<>();
        // Every query is limited to the saved user id and leaves out rows with the deleted status
        // code.
        filterConditions.add(ShapeBeanDao.Properties.UserId.eq(SpUtil.getUserId()));
        filterConditions.add(ShapeBeanDao.Properties.CommonDataStatus.notEq(CommonDataStatus.STATUS_已删除.getCode()));
        // For example, value "1" adds ShapeType = "1", while "-100" or null adds nothing and every
        // type is listed.
        if ((!TextUtils.isEmpty(mCurrentSelectBigShapeTypeValue)) && (!mCurrentSelectBigShapeTypeValue.equals(DEFAULT_ALL_SHAPE_BIG_TYPE_FILTER_VALUE))) {
            filterConditions.add(ShapeBeanDao.Properties.ShapeType.eq(mCurrentSelectBigShapeTypeValue));
        }
        // A null bean, an empty id, or the placeholder id all mean no category condition.
        if (mCurrentSelectShapeCategoryBean != null && (!TextUtils.isEmpty(mCurrentSelectShapeCategoryBean.getId()))
                && (!mCurrentSelectShapeCategoryBean.getId().equals(DEFAULT_ALL_EMPTY_CATEGORY_BEAN_ID))) {
            filterConditions.add(ShapeBeanDao.Properties.CategoryId.eq(mCurrentSelectShapeCategoryBean.getId()));
        }
        if (!TextUtils.isEmpty(filterShapeNameValue)) {
            // The name filter matches anywhere in the name, for example "road" matches "Main road
            // 2"; null or empty input adds no condition.
            filterConditions.add(ShapeBeanDao.Properties.Name.like("%" + filterShapeNameValue + "%"));
        }
        WhereCondition[] whereConditionArr = (WhereCondition[]) filterConditions.toArray(new WhereCondition[0]);

        ShapeBeanDao shapeBeanDao = ActDaoManager.getInstance(ViewCurrentProjectShapeListActivity.this).getDaoSession().getShapeBeanDao();
        // detachAll makes the list hold entities fresh from the database after edits or deletes
        // made elsewhere.
        shapeBeanDao.detachAll();
        // Rows are ordered by shape type first, then by name within each type.
        List<ShapeBean> shapeBeanList = shapeBeanDao.queryBuilder()
                .where(wc1, whereConditionArr)
                .orderAsc(ShapeBeanDao.Properties.ShapeType, ShapeBeanDao.Properties.Name)
                .list();

        mShowProjectShapeInfoAdapter.setList(shapeBeanList);
        // The empty-list label shows only when the query returned no rows.
        mTvDefaultNoListTag.setVisibility(mShowProjectShapeInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化或替换"选择或改变大类别后，替换下面的小类别名称"数据源
     */
    private void initOrReplaceSearchSmallCategoryBeanList() {
        // Only rows of this project whose IsLast equals "1" become category choices.
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(ViewCurrentProjectShapeListActivity.this).getDaoSession().getShapeCategoryBeanDao();
        shapeCategoryBeanDao.detachAll();
        List<ShapeCategoryBean> allShapeCategoryBeanList;
        // With no type or the "all" sentinel, categories of every type are listed, sorted by
        // ShapeType; otherwise only the chosen type's.
        if (TextUtils.isEmpty(mCurrentSelectBigShapeTypeValue) || (mCurrentSelectBigShapeTypeValue.equals(DEFAULT_ALL_SHAPE_BIG_TYPE_FILTER_VALUE))) {
            allShapeCategoryBeanList = shapeCategoryBeanDao.queryBuilder()
                    .where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId),
                            ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                    .orderAsc(ShapeCategoryBeanDao.Properties.ShapeType)
                    .list();
        } else {
            allShapeCategoryBeanList = shapeCategoryBeanDao.queryBuilder()
                    .where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId),
                            ShapeCategoryBeanDao.Properties.ShapeType.eq(mCurrentSelectBigShapeTypeValue),
                            ShapeCategoryBeanDao.Properties.IsLast.eq("1"))
                    .orderAsc(ShapeCategoryBeanDao.Properties.ShapeType)
                    .list();
        }

        // Names are collected in query order, so index i of the name list matches index i of the
        // bean list.
        List<String> allShapeCategoryNameList = new ArrayList<>();
        for (ShapeCategoryBean shapeCategoryBean : allShapeCategoryBeanList) {
            allShapeCategoryNameList.add(shapeCategoryBean.getName());
        }
        // Both lists are cleared and refilled in place, placeholder first; for example three
        // categories A, B, C give beans [placeholder, A, B, C] and names [all label, A, B, C].
        mAllShapeCategoryBeanList.clear();
        ShapeCategoryBean shapeCategoryBeanTag = new ShapeCategoryBean();
        shapeCategoryBeanTag.setId(DEFAULT_ALL_EMPTY_CATEGORY_BEAN_ID);
        mAllShapeCategoryBeanList.add(shapeCategoryBeanTag);
        mAllShapeCategoryBeanList.addAll(allShapeCategoryBeanList);

        mAllShapeCategoryNameList.clear();
        mAllShapeCategoryNameList.add(DEFAULT_ALL_SMALL_CATEGORY_LABEL);
        mAllShapeCategoryNameList.addAll(allShapeCategoryNameList);
    }

    private void initRv() {
        mShowProjectShapeInfoAdapter = new ShowProjectShapeInfoAdapter(R.layout.item_show_in_project_shape_record);
        // Only the more-operation icon is registered, so that is the one child click handled
        // below.
        mShowProjectShapeInfoAdapter.addChildClickViewIds(R.id.iv_show_project_shape_more_operation);
        mShowProjectShapeInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_show_project_shape_more_operation:         /* 显示操作的pop */
                    // The bean is stored before the popup opens, because the popup's onItemClick
                    // reads this field rather than a position.
                    mCurrentSelectShowOptionShapeBean = (ShapeBean) mShowProjectShapeInfoAdapter.getData().get(position);

                    mSelectOptionPop.showPopInViewBottom(mLlActivityParentLayout);
                    break;
            }
        });

        // A vertical linear layout lists the records one per row.
        mRvShowCurrentProjectAllShapeRecordList.setLayoutManager(new LinearLayoutManager(this));
        mRvShowCurrentProjectAllShapeRecordList.setAdapter(mShowProjectShapeInfoAdapter);
    }

    private void initIntentData() {
        Intent it = getIntent();
        // No default is given; a missing extra leaves the id null for all later queries.
        mCurrentViewProjectId = it.getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
    }

    private void initTitle() {
        // The right toolbar text acts as the export button, handled in onClick through
        // tv_toolbar_right.
        ToolbarUtil.setToolbar(this, "标注记录");
        ToolbarUtil.setToolbarRightText(this, "导出");
    }

    /**
     * ButterKnife routes these four views here; each case matches one id.
     */
    @OnClick({R.id.tv_toolbar_right, R.id.tv_select_big_shape_type, R.id.tv_select_small_shape_category, R.id.iv_clear_input_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                ProjectExportDataActivity.openActivity(this, mCurrentViewProjectId);            /* 跳转至导出当前任务数据的界面 */
                break;
            case R.id.tv_select_big_shape_type:
                if (mBigShapeTypeOptionsPickerView != null) {
                    mBigShapeTypeOptionsPickerView.show();
                    // The soft keyboard is hidden so it does not stay over the picker.
                    KeyboardUtils.hideSoftInput(this);
                }
                break;
            case R.id.tv_select_small_shape_category:
                if (mShapeCategoryNameOptionsPickerView != null) {
                    /* 每次点击显示前，根据当前选中的大类别，更新一下下面的小分类的可选中的分类名称 */
                    initOrReplaceSearchSmallCategoryBeanList();
                    // The category choices are rebuilt from the current big type just before each
                    // show, so a type change is seen the next time the picker opens.
                    mShapeCategoryNameOptionsPickerView.setPicker(mAllShapeCategoryNameList);

                    mShapeCategoryNameOptionsPickerView.show();
                    KeyboardUtils.hideSoftInput(this);
                }
                break;
            case R.id.iv_clear_input_filter:
                // Clearing the text fires the watcher, which hides this icon and re-queries
                // without a name filter.
                mEtInputSearchFilter.setText(null);
                break;
        }
    }
}
