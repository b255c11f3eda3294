/*
 * Shows a project's shape categories as a collapsible tree and lets the user add, edit and delete
 * them. The project id arrives by intent, and the project row is loaded from the local database. A
 * server fetch is started, and its results are read back from the local ShapeCategoryBean table
 * when EventBus flags arrive. That table is turned into a tree, flattened into the visible rows
 * and given to the adapter. Each action on a row either opens another screen, sends a delete
 * request, or uploads a new category and stores the returned id locally. The result of each action
 * comes back as an EventBus message, which either rebuilds the list from the database or fetches
 * from the server again.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.ShowTreeCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UploadCreateProjectTypeJsonBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.common.CommonDataStatus;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.pop.AddNewTreeCategoryPop;
import com.bratanix.snmapapp.ui.pop.SelectOptionPop;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Depends on BaseActivity for mGson, deepCopy, createOrShowProgressDialog and
 * dismissLoadingDialog. It receives EventBus messages only between onCreate and onDestroy.
 */
public class ShowAllTreeCategoryListActivity extends BaseActivity {

    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;

    @BindView(R.id.tv_toolbar_right)
    TextView mTvToolbarRight;

    @BindView(R.id.rv_show_tree_category_list_view)
    RecyclerView mRvShowTreeCategoryListView;
    private ShowTreeCategoryAdapter mShowTreeCategoryAdapter;
    /**
     * The same key is used to write the extra in openActivity and to read it in initIntentData.
     */
    private static final String INTENT_CURRENT_TO_VIEW_PROJECT_ID = "INTENT_CURRENT_TO_VIEW_PROJECT_ID";
    private String mCurrentViewProjectId;
    /**
     * Stays null when the intent has no id or no ProjectBean row matches the id. The edit check,
     * the server fetch and the delete confirmation all test for this null.
     */
    private ProjectBean mCurrentViewProjectBean;
    @BindView(R.id.tv_default_no_list_tag)
    TextView mTvDefaultNoListTag;

    /**
     * Holds the root nodes of the last tree built by initOrReplaceLocalOrderTreeData. Their
     * expanded flags decide which rows getNewListFromCategoryTreeList shows, so row clicks change
     * these nodes and flatten the list again.
     */
    private List<ShapeCategoryBean> mDeepCopySrcTreeCategoryBeanList = new ArrayList<>();
    /**
     * Set when the more-operation icon of a row is tapped, and read by the option pop's handler.
     * The dialog callbacks read it later, when the user confirms.
     */
    private ShapeCategoryBean mCurrentSelectToDoCategoryBean;
    private SelectOptionPop mDoOperationOptionPop;
    AddNewTreeCategoryPop mAddNewTreeCategoryPop;

    /**
     * Callers must pass a non-empty project id; otherwise initIntentData shows a toast and
     * finishes the activity.
     */
    public static void openActivity(Activity activity, String projectId) {
        Intent intent = new Intent(activity, ShowAllTreeCategoryListActivity.class);
        intent.putExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID, projectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_tree_category_list);
        ButterKnife.bind(this);
        // Registration happens before the server fetch at the end of onCreate, so the completion
        // message is not missed. The isRegistered check stops a second register call from
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run first, because the later init steps and the fetch read mCurrentViewProjectBean.
        // finish() inside it does not stop onCreate. With a missing id the remaining steps still
        // run, and the fetch ends at its null check with a toast.
        initIntentData();
        initTitle();
        initDoOperationOptionPop();
        initAddTreeCategoryPop();
        // initRv must come before initEditModeByUserIdentityState, which calls setCurrentCanEdit
        // on the adapter that initRv creates.
        initRv();
        initEditModeByUserIdentityState();
        getServerAllCategoryListAndRefreshUI();
    }

    private void initEditModeByUserIdentityState() {
        if (mCurrentViewProjectBean == null) {
            return;
        }
        String identityState = mCurrentViewProjectBean.getIDENTITYSTATE();
        // Only the exact value "2" turns editing off: the toolbar add button is hidden and the
        // adapter is told rows cannot be edited. Any other value, including an empty one, leaves
        // the defaults from initTitle.
        if (!TextUtils.isEmpty(identityState) && identityState.equals("2")) {
            mTvToolbarRight.setVisibility(View.GONE);
            mShowTreeCategoryAdapter.setCurrentCanEdit(false);
        }
    }

    /**
     * Only starts the request and shows a progress dialog. The list is rebuilt later, when
     * getEventBusMessage receives one of its refresh flags, and that branch also dismisses the
     * dialog.
     */
    private void getServerAllCategoryListAndRefreshUI() {
        if (mCurrentViewProjectBean == null) {
            ToastUtils.showShort("获取当前任务异常，请重新打开");
            return;
        }
        String projectId = mCurrentViewProjectBean.getID();
        String identityState = mCurrentViewProjectBean.getIDENTITYSTATE();
        createOrShowProgressDialog(this, "获取最新分类中...");
        HttpHelper.getInstance().getProjectTypeListWithPropertyConfigAndStyleRequest(projectId, SpUtil.getUserId(), identityState);
    }

    private void initAddTreeCategoryPop() {
        // The pop hands back the category the user filled in, plus a shape-data handling option.
        // The option is forwarded to the server call, and it also decides whether a full shape
        // download is requested afterwards.
        mAddNewTreeCategoryPop = new AddNewTreeCategoryPop(this, (srcShapeCategoryBean, srcShapeDataProcessWay) -> {
            String projectId = srcShapeCategoryBean.getProjectId();
            String pId = srcShapeCategoryBean.getPid();
            UploadCreateProjectTypeJsonBean uploadCreateProjectTypeJsonBean = new UploadCreateProjectTypeJsonBean(
                    projectId, srcShapeCategoryBean.getName(),
                    srcShapeCategoryBean.getShapeType(), srcShapeCategoryBean.getUserId(),
                    srcShapeCategoryBean.getIsDefaultConfig(), pId,
                    srcShapeCategoryBean.getLevel(), srcShapeCategoryBean.getSort(),
                    srcShapeCategoryBean.getCommonId(), srcShapeCategoryBean.getIsLast());
            String jsonBody = mGson.toJson(uploadCreateProjectTypeJsonBean);
            createOrShowProgressDialog(this, "新建分类中");
            HttpHelper.getInstance().createProjectTypeAndUpdateShapeData(jsonBody, srcShapeDataProcessWay, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("onFailure", e.toString());
                    ToastUtils.showShort("新建分类失败，网络异常");
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // OkHttp calls onResponse on a background thread, so the pop's UI calls below
                    // are wrapped in runOnUiThread.
                    String responseJsonStr = response.body().string();
                    Log.e("onResponse", responseJsonStr);
                    if (StringUtil.isEmpty(responseJsonStr)) {
                        dismissLoadingDialog();
                        ToastUtils.showShort("新建分类失败，解析数据异常");
                        return;
                    }
                    JsonElement jsonElement;
                    try {
                        // A parse failure is turned into null, so malformed text, empty JSON and
                        // non-object JSON all take the same failure toast and dismissal below.
                        jsonElement = JsonParser.parseString(responseJsonStr);
                    } catch (JsonParseException e) {
                        jsonElement = null;
                    }
                    if (jsonElement == null || !jsonElement.isJsonObject()) {
                        dismissLoadingDialog();
                        ToastUtils.showShort("新建分类失败，解析数据异常");
                        return;
                    }
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                    // Success needs both flags. The resultValue is then read as a string and used
                    // as the server-assigned id of the new category.
                    if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                        // 成功
                        String id = serviceReturnBean.resultValue.getAsString();
                        // The bean is marked as synced with the server id before it is written.
                        // insertOrReplace then stores or overwrites the row under that id.
                        // detachAll clears greenDAO's cached entities first, so later queries read
                        // the stored row.
                        srcShapeCategoryBean.setCommonDataStatus(CommonDataStatus.STATUS_已同步.getCode());
                        srcShapeCategoryBean.setId(id);
                        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(ShowAllTreeCategoryListActivity.this).getDaoSession().getShapeCategoryBeanDao();
                        shapeCategoryBeanDao.detachAll();
                        shapeCategoryBeanDao.insertOrReplace(srcShapeCategoryBean);
                        ToastUtils.showShort("新建分类成功");
                        // This activity also handles the flag itself in getEventBusMessage, which
                        // starts a fresh server fetch. The new category therefore appears only
                        // after that fetch completes.
                        EventBus.getDefault().post(new EventBusMessageBean("BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP", null));
                        // 原图形数据有处理时 重新下载并刷新图形数据
                        if (!TextUtils.isEmpty(srcShapeDataProcessWay) && !srcShapeDataProcessWay.equals("0")) {
                            EventBus.getDefault().post(new EventBusMessageBean("BUS_DOWNLOAD_AND_REFRESH_CURRENT_LOGIN_USER_ALL_SHAPE_DATA", null));
                        }
                        runOnUiThread(() -> {
                            mAddNewTreeCategoryPop.clearInputText();
                            mAddNewTreeCategoryPop.dismissPop();
                        });
                    } else {
                        // The loading dialog is dismissed after this branch on both paths, but the
                        // pop stays open on failure, so the user can retry with the same input.
                        ToastUtils.showShort("新建分类失败——" + serviceReturnBean.resultDescription);
                    }
                    dismissLoadingDialog();
                }
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean srcEventBusMessage) {
        // The first group of flags rebuilds the tree from the local table without a network call.
        // The second group refetches from the server first. Unlisted flags are ignored.
        switch (srcEventBusMessage.getFlag()) {
            case "EVENT_BUS_GET_PROJECT_TYPE_LIST_COMPLETE":
            case "BUS_IMPORT_NEW_CATEGORY_SUCCESS_AND_REFRESH_LIST":
                // 新分类导入
            case "BUS_CHANGE_PARENT_CATEGORY_NAME_SUCCESS_AND_REFRESH_LIST":
                // 父级分类改名成功
            case "BUS_ADD_OR_EDIT_SHAPE_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP":
                // 添加或编辑成功
                // 重新获取列表显示
                dismissLoadingDialog();
                initOrReplaceLocalOrderTreeData();
                break;
            case "EVENT_DELETE_PROJECT_TYPE_COMPLETE":
                // 删除成功
            case "BUS_MOVE_CATEGORY_SUCCESS_AND_REFRESH_SERVER_CATEGORY_DATA":
                // 移动成功
            case "BUS_CREATE_NEW_PROJECT_CATEGORY_SUCCESS_AND_REFRESH_LIST_AND_MAP":
                // 新增成功
                // 重新从服务器获取最新数据
                getServerAllCategoryListAndRefreshUI();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initDoOperationOptionPop() {
        // The handler uses each option's position: 0 adds a child, 1 edits, 2 deletes, 3 cancels.
        // Reordering the array would change what each option does.
        mDoOperationOptionPop = new SelectOptionPop(this, new String[]{"添加子级", "编辑", "删除", "取消"}, R.style.pop_bottom_push_anim, false, new SelectOptionPop.OnSelectOptionListener() {
            @Override
            public void onItemClick(int position, String item) {
                if (mCurrentSelectToDoCategoryBean == null) {
                    return;
                }
                String shapeType = mCurrentSelectToDoCategoryBean.getShapeType();
                String isLast = mCurrentSelectToDoCategoryBean.getIsLast();
                switch (position) {
                    case 0:
                        // 添加子级
                        // 获取当前打开的任务id
                        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
                        if (currentOpenProject == null) {
                            ToastUtils.showShort("获取当前任务异常，无法添加");
                            return;
                        }
                        mAddNewTreeCategoryPop.showPopInViewCenter(mLlActivityParentLayout, currentOpenProject.getID(), mCurrentSelectToDoCategoryBean);
                        break;
                    case 1:
                        // 编辑
                        if (TextUtils.isEmpty(shapeType) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
                            // 父级分类 修改名称
                            ChangeParentCategoryNameActivity.openActivityToChangeName(ShowAllTreeCategoryListActivity.this, mCurrentSelectToDoCategoryBean);
                            return;
                        } // 有分类 到进入分类编辑界面
                        AddOrEditShapeCategoryActivity.openActivityToEdit(ShowAllTreeCategoryListActivity.this, mCurrentSelectToDoCategoryBean.getShapeType(), mCurrentViewProjectId, mCurrentSelectToDoCategoryBean);
                        break;
                    case 2:
                        // 删除
                        if (TextUtils.isEmpty(shapeType) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
                            // 父级分类 下面所有的都删除
                            DialogUtils.createDialogForPortrait(ShowAllTreeCategoryListActivity.this, "该分类为父级分类，删除后会将其下的子分类全部删除\n是否确认删除?", new DialogUtils.OnOkOrCancelClickListener() {
                                @Override
                                public void clickRightOKButton() {
                                    List<ShapeCategoryBean> allSelfAndAllChildCategoryList = new ArrayList<>();
                                    allSelfAndAllChildCategoryList.addAll(getSelfAndAllChildCategoryBeanListBy递归(mCurrentSelectToDoCategoryBean));
                                    HttpHelper.getInstance().deleteProjectTypeRequest(allSelfAndAllChildCategoryList);
                                }

                                @Override
                                public void clickLeftCancelButton() {

                                }
                            });
                            return;
                        } // 有分类 直接删除
                        DialogUtils.createDialogForPortrait(ShowAllTreeCategoryListActivity.this, "删除分类后，使用该分类的图形要素将重置分类\n是否确认删除?", new DialogUtils.OnOkOrCancelClickListener() {
                            @Override
                            public void clickRightOKButton() {
                                HttpHelper.getInstance().deleteProjectTypeRequest(mCurrentSelectToDoCategoryBean);
                            }

                            @Override
                            public void clickLeftCancelButton() {

                            }
                        });
                        break;
                    case 3:
                        // 取消
                        mDoOperationOptionPop.dismiss();
                        break;
                }
            }

            @Override
            public void onPopDismiss() {

            }
        });

    }

    // 获取所有递归嵌套的子集加自己
    private List<ShapeCategoryBean> getSelfAndAllChildCategoryBeanListBy递归(ShapeCategoryBean srcShapeCategoryBean) {
        List<ShapeCategoryBean> childCategoryBeanList = srcShapeCategoryBean.getChildCategoryBeanList();
        List<ShapeCategoryBean> allSelfAndAllChildCategoryBeanList = new ArrayList<>();
        if (childCategoryBeanList == null || childCategoryBeanList.isEmpty()) {
            allSelfAndAllChildCategoryBeanList.add(srcShapeCategoryBean);
            return allSelfAndAllChildCategoryBeanList;
        }
        for (ShapeCategoryBean childCategoryBean : childCategoryBeanList) {
            allSelfAndAllChildCategoryBeanList.addAll(getSelfAndAllChildCategoryBeanListBy递归(childCategoryBean));
        }
        allSelfAndAllChildCategoryBeanList.add(srcShapeCategoryBean);
        return allSelfAndAllChildCategoryBeanList;
    }

    // 本地数据排序
    private void initOrReplaceLocalOrderTreeData() {
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
        // Clears greenDAO's cached entities, so the query returns fresh objects. Child lists
        // attached to the beans in an earlier build are then not appended to again.
        shapeCategoryBeanDao.detachAll();
        // Rows come sorted by Level, then Pid, then IsLast, all ascending. The loop below can only
        // attach a child to a parent already put in the map, so a parent is found only if its row
        // sorts earlier.
        List<ShapeCategoryBean> allCategoryBeanList = shapeCategoryBeanDao.queryBuilder().where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mCurrentViewProjectId)).orderAsc(ShapeCategoryBeanDao.Properties.Level, ShapeCategoryBeanDao.Properties.Pid, ShapeCategoryBeanDao.Properties.IsLast).list();
        List<ShapeCategoryBean> rootCategoryBeanList = new ArrayList<>();
        Map<String, ShapeCategoryBean> fackTreeStructureMap = new HashMap<>(); // 用于建立树结构
        for (ShapeCategoryBean shapeCategoryBean : allCategoryBeanList) {
            String id = shapeCategoryBean.getId();
            String parentId = shapeCategoryBean.getPid();
            String isLast = shapeCategoryBean.getIsLast();
            // Only non-leaf categories go into the map. A row whose parent id points at a leaf, or
            // at a row not yet seen, finds no parent and is listed as a root.
            if (TextUtils.isEmpty(shapeCategoryBean.getShapeType()) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
                // 非叶子分类 可作为其他分类的父级
                fackTreeStructureMap.put(id, shapeCategoryBean);
            }
            // An empty or null Pid makes the row a top-level node.
            if (TextUtils.isEmpty(parentId)) {
                // 如果是根节点
                rootCategoryBeanList.add(shapeCategoryBean);
                continue;
            }
            // 如果是子节点
            ShapeCategoryBean parentCategoryBean = fackTreeStructureMap.get(parentId);
            if (parentCategoryBean == null) {
                // 若它的父级分类不存在 则也认为是根节点
                rootCategoryBeanList.add(shapeCategoryBean);
                continue;
            }
            List<ShapeCategoryBean> tempChildList = parentCategoryBean.getChildCategoryBeanList();
            if (tempChildList == null) {
                tempChildList = new ArrayList<>();
                parentCategoryBean.setChildCategoryBeanList(tempChildList);
            }
            tempChildList.add(shapeCategoryBean);
        }
        // The roots, passed through deepCopy, become the stored tree that expand and collapse
        // clicks work on. The empty-list label is shown when flattening gives no rows.
        mDeepCopySrcTreeCategoryBeanList = deepCopy(rootCategoryBeanList);
        List<ShapeCategoryBean> showCategoryBeanList = getNewListFromCategoryTreeList(mDeepCopySrcTreeCategoryBeanList);
        mShowTreeCategoryAdapter.setList(showCategoryBeanList);
        mTvDefaultNoListTag.setVisibility(mShowTreeCategoryAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Flattens the tree pre-order and goes into a node's children only when that node is expanded.
     * Example: expanded A with children B (collapsed, child C) and D gives [A, B, D]; with A
     * collapsed it gives [A].
     */
    private List<ShapeCategoryBean> getNewListFromCategoryTreeList(List<ShapeCategoryBean> srcShapeCategoryBeanList) {
        List<ShapeCategoryBean> resultShowShapeCategoryList = new ArrayList<>();
        for (ShapeCategoryBean shapeCategoryBean : srcShapeCategoryBeanList) {
            resultShowShapeCategoryList.add(shapeCategoryBean);
            if (shapeCategoryBean.isExpanded()) {
                List<ShapeCategoryBean> childCategoryBeanList = shapeCategoryBean.getChildCategoryBeanList();
                if (childCategoryBeanList != null && !childCategoryBeanList.isEmpty()) {
                    resultShowShapeCategoryList.addAll(getNewListFromCategoryTreeList(childCategoryBeanList));
                }
            }
        }
        return resultShowShapeCategoryList;
    }

    private void initRv() {
        // The two ids below are the only child views whose clicks reach the listener. A tap on the
        // row body toggles expansion, and a tap on the more icon opens the operation options.
        mShowTreeCategoryAdapter = new ShowTreeCategoryAdapter(R.layout.item_show_tree_category, 1);
        mShowTreeCategoryAdapter.addChildClickViewIds(R.id.ll_tree_category_item_parent_layout, R.id.iv_show_tree_category_more_operation);
        mShowTreeCategoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ShapeCategoryBean shapeCategoryBean = mShowTreeCategoryAdapter.getData().get(position);
            String shapeType = shapeCategoryBean.getShapeType();
            String isLast = shapeCategoryBean.getIsLast();
            switch (view.getId()) {
                case R.id.ll_tree_category_item_parent_layout:
                    // Leaves ignore body taps. A non-leaf flips its expanded flag, and then the
                    // whole visible list is rebuilt from mDeepCopySrcTreeCategoryBeanList.
                    if (TextUtils.isEmpty(shapeType) || TextUtils.isEmpty(isLast) || !isLast.equals("1")) {
                        // 非叶子节点 点击展开或收起
                        shapeCategoryBean.setExpanded(!shapeCategoryBean.isExpanded());
                        // Only root entries are compared by id here. A matching root is replaced
                        // in the stored tree by the clicked bean.
                        for (int i = 0; i < mDeepCopySrcTreeCategoryBeanList.size(); i++) {
                            if (mDeepCopySrcTreeCategoryBeanList.get(i).getId().equals(shapeCategoryBean.getId())) {
                                mDeepCopySrcTreeCategoryBeanList.set(i, shapeCategoryBean);
                                break;
                            }
                        }
                        List<ShapeCategoryBean> newShowShapeCategoryList = getNewListFromCategoryTreeList(mDeepCopySrcTreeCategoryBeanList);
                        mShowTreeCategoryAdapter.setList(newShowShapeCategoryList);
                    }
                    break;
                case R.id.iv_show_tree_category_more_operation:
                    // Stores the row before the pop opens, so the option handler knows which
                    // category the chosen action applies to.
                    mCurrentSelectToDoCategoryBean = shapeCategoryBean;
                    mDoOperationOptionPop.showPopInViewBottom(mLlActivityParentLayout);
                    break;
            }
        });

        mRvShowTreeCategoryListView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowTreeCategoryListView.setAdapter(mShowTreeCategoryAdapter);
    }

    private void initIntentData() {
        mCurrentViewProjectId = getIntent().getStringExtra(INTENT_CURRENT_TO_VIEW_PROJECT_ID);
        if (TextUtils.isEmpty(mCurrentViewProjectId)) {
            ToastUtils.showShort("请携带任务ID跳转");
            finish();
            return;
        }
        // Clears greenDAO's cached entities so load reads the project row from the database. It
        // returns null when no row has this id.
        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(this).getDaoSession().getProjectBeanDao();
        projectBeanDao.detachAll();
        mCurrentViewProjectBean = projectBeanDao.load(mCurrentViewProjectId);
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, "分类配置", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        // Made visible here; initEditModeByUserIdentityState, which runs later, may hide it again
        // for identity state "2".
        mTvToolbarRight.setVisibility(View.VISIBLE);
        mTvToolbarRight.setText("新增");
    }


    /**
     * Adds a top-level category: the pop gets no parent bean. Both this button and the "add child"
     * option take the project id from the application's current open project, not from the
     * intent's project id.
     */
    @OnClick(R.id.tv_toolbar_right)
    public void onClick() {
        // 获取当前打开的任务id
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        if (currentOpenProject == null) {
            ToastUtils.showShort("获取当前任务异常，无法添加");
            return;
        }
        mAddNewTreeCategoryPop.showPopInViewCenter(mLlActivityParentLayout, currentOpenProject.getID(), null);
    }
}
