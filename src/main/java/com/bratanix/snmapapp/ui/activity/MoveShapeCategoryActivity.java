/*
 * Lets the user choose a new parent for one shape category, or lift it to the top level, and sends
 * the resulting parent and level changes to the server. onCreate reads the category from the
 * launch intent. It then builds a tree from the project's local greenDAO rows whose IsLast is "0"
 * and shows that tree flattened in a RecyclerView. Choosing a row, or tapping the move-to-top
 * layout, collects the category and its descendants and shifts each level by one shared offset.
 * After a confirmation dialog the whole batch goes out in a single request. On success an EventBus
 * message is posted and the screen finishes.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.ShowTreeCategoryAdapter;
import com.bratanix.snmapapp.bean.dbbean.ShapeCategoryBean;
import com.bratanix.snmapapp.bean.jsonbean.upload.UpdateCategoryPidLevelSortInfoBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ShapeCategoryBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.utils.DialogUtils;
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

public class MoveShapeCategoryActivity extends BaseActivity {
    
    /**
     * Key under which openActivity nests the argument bundle; initIntentData reads the same key
     * back, so both must stay equal.
     */
    private static final String INTENT_BUNDLE = "INTENT_BUNDLE";
    /**
     * Key of the serialized category inside that nested bundle.
     */
    private static final String BUNDLE_SHAPE_CATEGORY_BEAN = "BUNDLE_SHAPE_CATEGORY_BEAN";
    
    /**
     * Wraps the category in a nested bundle because initIntentData reads it with getBundleExtra,
     * not from the top-level extras; the bean therefore has to be Serializable.
     */
    public static void openActivity(Activity activity, ShapeCategoryBean shapeCategoryBeanParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_SHAPE_CATEGORY_BEAN, shapeCategoryBeanParam);
        Intent intent = new Intent(activity, MoveShapeCategoryActivity.class);
        intent.putExtra(INTENT_BUNDLE, bundle);
        activity.startActivity(intent);
    }
    
    /**
     * ButterKnife.bind in onCreate fills these fields; they are package-private so the binding
     * class can assign them directly.
     */
    @BindView(R.id.rv_show_tree_category_list_view)
    RecyclerView mRvShowTreeCategoryListView;
    @BindView(R.id.tv_default_no_list_tag)
    TextView mTvDefaultNoListTag;
    @BindView(R.id.ll_activity_parent_layout)
    LinearLayout mLlActivityParentLayout;
    @BindView(R.id.ll_move_to_max_parent_level_parent_layout)
    LinearLayout mLlMoveToMaxParentLevelParentLayout;
    @BindView(R.id.tv_wait_to_move_category_name)
    TextView mTvWaitToMoveCategoryName;
    
    /**
     * Holds the flattened visible rows; initRv creates it and initOrReplaceLocalOrderTreeData
     * fills it, so initRv must run first.
     */
    private ShowTreeCategoryAdapter mShowTreeCategoryAdapter;
    
    /**
     * The category being moved. Its id, level, name, project id and child list drive every other
     * method here, and it stays null if the intent carried no bundle.
     */
    ShapeCategoryBean mSrcToChangeLocationShapeCategoryBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_shape_category);
        ButterKnife.bind(this);
        
        // Order matters: the title and the database query both read the source bean, and the
        // loader fills the adapter that initRv creates.
        initIntentData();
        initTitle();
        initRv();
        /*
        数据库中取出来
         */
        initOrReplaceLocalOrderTreeData();
    }
    
    /**
     * Builds the category tree for the source's project in one pass over rows, then shows only the
     * expanded part of it.
     */
    private void initOrReplaceLocalOrderTreeData() {
        ShapeCategoryBeanDao shapeCategoryBeanDao = ActDaoManager.getInstance(this).getDaoSession().getShapeCategoryBeanDao();
        // Clears the DAO identity scope so this query returns new entity objects, and children are
        // attached to those rather than to cached instances that may already carry child lists.
        shapeCategoryBeanDao.detachAll();
        // Ascending Level is what lets the loop find a parent in the map before its children
        // arrive; a row whose parent sorts later is shown as a top-level row instead.
        List<ShapeCategoryBean> projectTypeBeanList = shapeCategoryBeanDao.queryBuilder()
                .where(ShapeCategoryBeanDao.Properties.ProjectId.eq(mSrcToChangeLocationShapeCategoryBean.getProjectId())
                        ,ShapeCategoryBeanDao.Properties.IsLast.eq("0") )
                .orderAsc(ShapeCategoryBeanDao.Properties.Level
                        , ShapeCategoryBeanDao.Properties.Pid
                        , ShapeCategoryBeanDao.Properties.IsLast
                )
                .list();
        List<ShapeCategoryBean> parentFirstLevelParentProjectTypeBeanList = new ArrayList<>();
        Map<String, ShapeCategoryBean> 所有分类信息映射map = new HashMap<>();
        
        for (ShapeCategoryBean shapeCategoryBean : projectTypeBeanList) {
            String shapeCategoryId = shapeCategoryBean.getId();
            String shapeCategoryXPAth = shapeCategoryBean.getPid();
            String shapeCategoryIsLast = shapeCategoryBean.getIsLast();
            // Because the query keeps only IsLast "0", this condition holds for every row, so each
            // one is registered as a possible parent.
            if (TextUtils.isEmpty(shapeCategoryBean.getShapeType())
                    || TextUtils.isEmpty(shapeCategoryIsLast)
                    || !shapeCategoryIsLast.equals("1")
            ) {
                所有分类信息映射map.put(shapeCategoryId, shapeCategoryBean);
            }
            //不存在xpath,即为顶层分类
            if (TextUtils.isEmpty(shapeCategoryXPAth)) {
                parentFirstLevelParentProjectTypeBeanList.add(shapeCategoryBean);
                continue;
            }
            
            //存在xpath,但是上层数据不存在,也当做顶层数据处理,以防漏数据
            ShapeCategoryBean parentShapeCategoryBean = 所有分类信息映射map.get(shapeCategoryXPAth);
            if (parentShapeCategoryBean == null) {
                parentFirstLevelParentProjectTypeBeanList.add(shapeCategoryBean);
                continue;
            }
            //有上级,放到上级的childCategoryBeanList中
            List<ShapeCategoryBean> childCategoryBeanList = parentShapeCategoryBean.getChildCategoryBeanList();
            if (childCategoryBeanList == null) {
                childCategoryBeanList = new ArrayList<>();
                parentShapeCategoryBean.setChildCategoryBeanList(childCategoryBeanList);
            }
            childCategoryBeanList.add(shapeCategoryBean);
        }
        //把树展开成列表,只展开已展开的分类
        List<ShapeCategoryBean> newList = getNewListFromCategoryTreeList(parentFirstLevelParentProjectTypeBeanList);
        // The placeholder text shows only when the flattened list is empty, for example when the
        // project has no IsLast "0" rows.
        mShowTreeCategoryAdapter.setList(newList);
        mTvDefaultNoListTag.setVisibility(mShowTreeCategoryAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        
    }
    
    /**
     * Depth-first, pre-order flattening: each node is followed by its visible descendants, and a
     * collapsed node hides its whole subtree. Example: A (expanded, children B and C) then D
     * (collapsed, child E) gives A, B, C, D.
     */
    private List<ShapeCategoryBean> getNewListFromCategoryTreeList(List<ShapeCategoryBean> addTypeChildBeanList) {
        List<ShapeCategoryBean> categoryTreeList = new ArrayList<>();
        for (ShapeCategoryBean shapeCategoryBean : addTypeChildBeanList) {
            categoryTreeList.add(shapeCategoryBean);
            boolean expanded = shapeCategoryBean.isExpanded();
            if (!expanded) {
                continue;
            }
            List<ShapeCategoryBean> childCategoryBeanList = shapeCategoryBean.getChildCategoryBeanList();
            if (childCategoryBeanList == null||childCategoryBeanList.isEmpty()) {
                continue;
            }
            categoryTreeList.addAll(getNewListFromCategoryTreeList(childCategoryBeanList));
        }
        return categoryTreeList;
    }
    
    
    /**
     * Sets up the list and the handler for choosing a new parent; the handler checks the target,
     * asks for confirmation, then sends the batch update.
     */
    private void initRv() {
        mShowTreeCategoryAdapter = new ShowTreeCategoryAdapter(R.layout.item_show_tree_category, 2);
        // Only taps on the choose view inside a row reach the listener below.
        mShowTreeCategoryAdapter.addChildClickViewIds(R.id.tv_click_to_choose_this_tree_category);
        mShowTreeCategoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes the flattened list, so it resolves to the same object that carries
            // that row's child list.
            ShapeCategoryBean shapeCategoryBean = mShowTreeCategoryAdapter.getData().get(position);
            if (view.getId() == R.id.tv_click_to_choose_this_tree_category) {
                //选择了树分支
                
                /*
                 * 一定不能移动到自己目录的下面
                 */
                if (mSrcToChangeLocationShapeCategoryBean.getId().equals(shapeCategoryBean.getId())) {
                    ToastUtils.showShort("不能移动到自己目录下");
                    return;
                }
                /*
                 * 如果点击的目录是自己子级目录,一样什么也不做
                 */
                List<ShapeCategoryBean> selfAndAllChildCategoryBeanListBy递归 = getSelfAndAllChildCategoryBeanListBy递归(mSrcToChangeLocationShapeCategoryBean);
                for (ShapeCategoryBean categoryBean : selfAndAllChildCategoryBeanListBy递归) {
                    if (categoryBean.getId().equals(shapeCategoryBean.getId())) {
                        ToastUtils.showShort("不能移动到自己以及自己子级目录下");
                        return;
                    }
                }
                //先把自己和自己子集的所有类型全部找出来,update掉pid, 以及level,里面的所有数据参照以待移动的层级为主
                int toMoveDesLevel = shapeCategoryBean.getLevel() + 1;
                String toMoveDesRecordId = shapeCategoryBean.getId();
                DialogUtils.createDialogForPortrait(this, "是否确认移动到该分类下?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        // Every moved row shifts by the same offset, so relative depths are kept.
                        // Example: a source at level 3 moved under a level-1 parent gives
                        // toMoveDesLevel 2 and diffValue 1; the source becomes 2 and a level-4
                        // grandchild becomes 3.
                        int diffValue = mSrcToChangeLocationShapeCategoryBean.getLevel() - toMoveDesLevel;
                        List<UpdateCategoryPidLevelSortInfoBean> infoBeanList = new ArrayList<>();
                        for (ShapeCategoryBean shapeCategoryBean : selfAndAllChildCategoryBeanListBy递归) {
                            int newLevel = shapeCategoryBean.getLevel() - diffValue;
                            // Levels are clamped to at least 1, the level onClick treats as the
                            // top.
                            if (newLevel <= 0) {
                                newLevel = 1;
                            }
                            String pid = shapeCategoryBean.getPid();
                            // Only the moved category gets a new parent; descendants keep their
                            // pid because their parents move with them, and each sort value is
                            // sent unchanged.
                            if (shapeCategoryBean.getId().equals(mSrcToChangeLocationShapeCategoryBean.getId())) {
                                pid = toMoveDesRecordId;
                            }
                            UpdateCategoryPidLevelSortInfoBean updateCategoryPidLevelSortInfoBean = new UpdateCategoryPidLevelSortInfoBean(shapeCategoryBean.getId(), pid
                                    , shapeCategoryBean.getSort(), newLevel);
                            infoBeanList.add(updateCategoryPidLevelSortInfoBean);
                        }
                        // The whole subtree goes out as one JSON array in a single request.
                        String dataParam = mGson.toJson(infoBeanList);
                        createOrShowProgressDialog(MoveShapeCategoryActivity.this, "移动分类中...");
                        HttpHelper.getInstance().updateProjectTypeCategoryPidInfoRequest(dataParam, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("onFailure", e.toString());
                                ToastUtils.showShort("移动分类失败，网络异常");
                                dismissLoadingDialog();
                            }
                            
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read once as a string; an empty body, or one that is
                                // not a JSON object, ends as a parse failure before JsonParser is
                                // asked for an object.
                                String responseStr = response.body().string();
                                Log.e("onResponse", responseStr);
                                if (StringUtil.isEmpty(responseStr) || !HttpHelper.isJsonObject(responseStr)) {
                                    dismissLoadingDialog();
                                    ToastUtils.showShort("移动分类失败，解析数据异常");
                                    return;
                                }
                                JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                                ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                                // Both flags must be true. On success the event tells listening
                                // screens to reload categories from the server and finish closes
                                // this one; the loading dialog is dismissed on every path.
                                if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                                    ToastUtils.showShort("分类移动成功");
                                    //刷新上级界面
                                    EventBus.getDefault().post(new EventBusMessageBean("BUS_MOVE_CATEGORY_SUCCESS_AND_REFRESH_SERVER_CATEGORY_DATA", null));
                                    finish();
                                } else {
                                    ToastUtils.showShort("移动分类失败——" + serviceReturnBean.resultDescription);
                                }
                                dismissLoadingDialog();
                            }
                        });
                        
                    }
                    
                    @Override
                    public void clickLeftCancelButton() {
                    
                    }
                });
                
            }
        });
        mRvShowTreeCategoryListView.setLayoutManager(new LinearLayoutManager(this));
        mRvShowTreeCategoryListView.setAdapter(mShowTreeCategoryAdapter);
    }
    
    /**
     * Reads the source name, so initIntentData must have set the field first.
     */
    private void initTitle() {
        ToolbarUtil.setToolbar(MoveShapeCategoryActivity.this, "移动分类", ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        mTvWaitToMoveCategoryName.setText("待移动分类：" + mSrcToChangeLocationShapeCategoryBean.getName());
    }
    
    /**
     * Returns without setting the field when no bundle is present; the later onCreate steps
     * dereference that field, so the screen relies on being opened through openActivity.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE);
        if (bundle == null) {
            return;
        }
        mSrcToChangeLocationShapeCategoryBean = (ShapeCategoryBean) bundle.getSerializable(BUNDLE_SHAPE_CATEGORY_BEAN);
    }
    
    /**
     * Handles the move-to-top layout; the binding class wires the click to this method.
     */
    @OnClick(R.id.ll_click_to_move_to_max_parent_layout)
    public void onClick() {
        // Level 1 is treated as the top, so there is nothing to lift.
        if (mSrcToChangeLocationShapeCategoryBean.getLevel() == 1) {
            ToastUtils.showShort("当前类位于最外层，无需移动");
            return;
        }
        //移动到最外层
        DialogUtils.createDialogForPortrait(this, "是否确认移动?", new DialogUtils.OnOkOrCancelClickListener() {
            @Override
            public void clickRightOKButton() {
                /*
                 * 也要先做批量修改pid和level事件
                 * 1.先找出来自己以及自己所有的子集(所有)
                 * 2.diffValue 本身 = 之前本身的level - 即将本身要更新层级(本身层级-1),即除自己以外(倒序) 层级-diffValue
                 */
                
                int diffValue = mSrcToChangeLocationShapeCategoryBean.getLevel() - 1;
                List<UpdateCategoryPidLevelSortInfoBean> infoBeanList = new ArrayList<>();
                for (ShapeCategoryBean shapeCategoryBean : getSelfAndAllChildCategoryBeanListBy递归(mSrcToChangeLocationShapeCategoryBean)) {
                    int newLevel = shapeCategoryBean.getLevel() - diffValue;
                    if (newLevel <= 0) {
                        newLevel = 1;
                    }
                    String pid = shapeCategoryBean.getPid();
                    if (shapeCategoryBean.getId().equals(mSrcToChangeLocationShapeCategoryBean.getId())) {
                        // A null pid marks a top-level row, matching how the loader treats an
                        // empty pid.
                        pid = null;
                    }
                    UpdateCategoryPidLevelSortInfoBean updateCategoryPidLevelSortInfoBean = new UpdateCategoryPidLevelSortInfoBean(shapeCategoryBean.getId(), pid
                            , shapeCategoryBean.getSort(), newLevel);
                    infoBeanList.add(updateCategoryPidLevelSortInfoBean);
                }
                // Same request and response handling as the move under a chosen parent.
                String dataParam = mGson.toJson(infoBeanList);
                createOrShowProgressDialog(MoveShapeCategoryActivity.this, "移动分类中...");
                HttpHelper.getInstance().updateProjectTypeCategoryPidInfoRequest(dataParam, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("onFailure", e.toString());
                        ToastUtils.showShort("移动分类失败，网络异常");
                        dismissLoadingDialog();
                    }
                    
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        Log.e("onResponse", responseStr);
                        if (StringUtil.isEmpty(responseStr) || !HttpHelper.isJsonObject(responseStr)) {
                            dismissLoadingDialog();
                            ToastUtils.showShort("移动分类失败，解析数据异常");
                            return;
                        }
                        JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();
                        ServiceReturnBean serviceReturnBean = new ServiceReturnBean(jsonObject);
                        if (serviceReturnBean.isSuccess && serviceReturnBean.resultState) {
                            ToastUtils.showShort("分类移动成功");
                            //刷新上级界面
                            EventBus.getDefault().post(new EventBusMessageBean("BUS_MOVE_CATEGORY_SUCCESS_AND_REFRESH_SERVER_CATEGORY_DATA", null));
                            finish();
                        } else {
                            ToastUtils.showShort("移动分类失败——" + serviceReturnBean.resultDescription);
                        }
                        dismissLoadingDialog();
                    }
                });
                
                
            }
            
            @Override
            public void clickLeftCancelButton() {
            
            }
        });
    }
    
    /**
     * 获取自己以及自己所有的子分类的list
     */
    private List<ShapeCategoryBean> getSelfAndAllChildCategoryBeanListBy递归(ShapeCategoryBean shapeCategoryBeanParam) {
        // Post-order walk: descendants come before their parent and the given category is always
        // last. Example: A with children B (child C) and D returns C, B, D, A; a category with no
        // children returns just itself.
        List<ShapeCategoryBean> childCategoryBeanList = shapeCategoryBeanParam.getChildCategoryBeanList();
        List<ShapeCategoryBean> selfAndAllChildCategoryBeanList = new ArrayList<>();
        if (childCategoryBeanList == null || childCategoryBeanList.isEmpty()) {
            selfAndAllChildCategoryBeanList.add(shapeCategoryBeanParam);
            return selfAndAllChildCategoryBeanList;
        }
        for (ShapeCategoryBean categoryBean : childCategoryBeanList) {
            List<ShapeCategoryBean> some = getSelfAndAllChildCategoryBeanListBy递归(categoryBean);
            selfAndAllChildCategoryBeanList.addAll(some);
        }
        selfAndAllChildCategoryBeanList.add(shapeCategoryBeanParam);
        return selfAndAllChildCategoryBeanList;
    }
}
