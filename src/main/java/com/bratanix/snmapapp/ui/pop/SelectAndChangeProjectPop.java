/*
 * Project-switching popup that shows a searchable, pull-to-refresh list of ProjectBean entries
 * below an anchor view. initPop builds the window, then runs initView, initRv and setListener in
 * that order, because the last two use the views initView looks up. Callers push data through
 * setNewAllProjectListAndRefreshUI, which shows the full list and keeps a deep copy that the text
 * watcher filters by name on each edit. Picking an item, the create button or the view-list button
 * dismisses the popup and reports to OnSelectProjectOptionListener, which also receives dismissals
 * and refresh pulls.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SelectAndChangeProjectAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目切换主界面弹窗选择控件
 */
public class SelectAndChangeProjectPop implements OnItemChildClickListener {
    private Activity mActivity;
    private BasePopWindow mBasePopWindow;
    private TextView mTvCreateNewProject;
    private RecyclerView mRvShowProjectOptions;
    private SelectAndChangeProjectAdapter mSelectAndChangeProjectAdapter;
    /**
     * Kept in a field so that setNewAllProjectListAndRefreshUI can detach and reattach it; it
     * stays null until setListener runs.
     */
    private TextWatcher mTextChangeSearchWatcher;
    private OnSelectProjectOptionListener mOnSelectProjectOptionListener;
    private ImageView mIvClearInputFilter;
    private EditText mEtInputSearchFilter;
    private TextView mTvViewMyProjectList;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Source for keyword filtering. Only a data refresh replaces it and filtering never changes
     * it, so an empty keyword brings back the full list.
     */
    private List<ProjectBean> mCurrentShowDeepCopyToFilterBeanList = new ArrayList<>();

    public SelectAndChangeProjectPop(Activity context, int width, OnSelectProjectOptionListener onSelectProjectOptionListener) {
        initPop(context, width,onSelectProjectOptionListener);
    }

    public SelectAndChangeProjectPop(Activity context, OnSelectProjectOptionListener onSelectProjectOptionListener) {
        initPop(context, -1, onSelectProjectOptionListener);
    }
    /**
     * 刷新列表显示
     */
    public void setNewAllProjectListAndRefreshUI(List<ProjectBean> newAllProjectList){
        // The adapter gets the caller's list, while filtering works on a serialized copy. Later
        // filtered setList calls therefore show copies, not the objects passed in here.
        mSelectAndChangeProjectAdapter.setList(newAllProjectList);
        //list深拷贝，供关键字过滤使用
        mCurrentShowDeepCopyToFilterBeanList = deepCopy(newAllProjectList);
        //清空输入框搜索项
        mEtInputSearchFilter.removeTextChangedListener(mTextChangeSearchWatcher);
        // The watcher is detached while the box is cleared, so setText("") does not set off a
        // filter pass over the list just set. The clear icon is hidden here by hand because the
        // watcher that normally does it is detached.
        mEtInputSearchFilter.setText("");
        mIvClearInputFilter.setVisibility(View.GONE);
        mEtInputSearchFilter.addTextChangedListener(mTextChangeSearchWatcher);
        // Stops the pull-to-refresh animation, so a refresh begun through
        // onPullDownToRefreshMyProjectList ends when the caller delivers new data here.
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * 列表深拷贝
     */
    public  <T extends Serializable> List<T> deepCopy(List<T> listDB) {
        // Copies by writing the whole list to an in-memory object stream and reading it back,
        // which requires the list and every element to be serializable. On IOException or
        // ClassNotFoundException it prints the trace and returns an empty ArrayList, and filtering
        // then matches nothing while the adapter still shows the full list.
        try{
            //写入字节流
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(listDB);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            //通过对象图重建对象
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            return (List<T>) objIn.readObject();
        }catch (IOException e){
            e.printStackTrace();
        }catch (ClassNotFoundException e){
            e.printStackTrace();
        }
        // 创建一个新的对象
        return new ArrayList<>();
    }

    /**
     * 构造传参初始化pop
     * @param activity 宿主activity
     * @param width pop宽度 =-1：为填充父布局; =-2：自适应
     */
    private void initPop(Activity activity, int width, OnSelectProjectOptionListener onSelectProjectOptionListener) {
        this.mActivity = activity;
        this.mOnSelectProjectOptionListener = onSelectProjectOptionListener;
        View popContent = View.inflate(activity, R.layout.pop_select_and_change_project, null);
        // Width -1 fills the parent and -2 wraps the content, as the initPop doc says; the height
        // is always wrap-content.
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(activity)
                .setView(popContent) //pop布局view实例对象
                .size(width,-2)//高度:android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                .setAnimationStyle(R.style.pop_alpha_anim)//渐显渐隐
                .enableOutsideTouchableDissmiss(true)//允许外点销毁
                .setOnDissmissListener(() -> {
                    // Sets the alpha back to 1 after showPopBelowOfView lowered it to 0.4, then
                    // tells the listener if one is set.
                    BgUtils.setBackgroundAlpha(activity, 1);
                    if (onSelectProjectOptionListener != null){
                        onSelectProjectOptionListener.onPopDismiss();
                    }
                })
                .create();
        initView(popContent);
        initRv();
        setListener();
    }

    private void setListener() {
        // Create and view-list dismiss before they call the listener, while item selection in
        // onItemChildClick calls the listener first and then dismisses.
        mTvCreateNewProject.setOnClickListener(view -> {
            dismiss();
            if (mOnSelectProjectOptionListener != null){
                mOnSelectProjectOptionListener.onClickToCreateNewProject();
            }
        });
        mTvViewMyProjectList.setOnClickListener(v -> {
            dismiss();
            if (mOnSelectProjectOptionListener != null){
                mOnSelectProjectOptionListener.onClickToViewMyProjectList();
            }
        });
        // Clearing goes through the attached watcher, which then hides the icon and restores the
        // full list.
        mIvClearInputFilter.setOnClickListener(v -> mEtInputSearchFilter.setText(""));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (mOnSelectProjectOptionListener != null) {
                mOnSelectProjectOptionListener.onPullDownToRefreshMyProjectList();
            }
        });
        mTextChangeSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so input made only of whitespace counts as empty. The
                // icon changes only when its state disagrees with the keyword, e.g. it becomes
                // VISIBLE on the first non-blank character.
                String keyWord = s.toString().trim();
                //右侧clear输入框图标显示隐藏在这里控制
                if (mIvClearInputFilter.getVisibility() == View.GONE&&!keyWord.equals("")){
                    mIvClearInputFilter.setVisibility(View.VISIBLE);
                }else if (mIvClearInputFilter.getVisibility() == View.VISIBLE&&keyWord.equals("")){
                    mIvClearInputFilter.setVisibility(View.GONE);
                }
                refreshProjectListByKeyWord(keyWord);
            }
        };
        mEtInputSearchFilter.addTextChangedListener(mTextChangeSearchWatcher);
    }

    /**
     * 根据关键字显示匹配到的项目列表
     * @param keyWord 关键字
     */
    private void refreshProjectListByKeyWord(String keyWord) {
        // Matching is a case-sensitive substring test on getPROJECTNAME: keyword "Map" keeps
        // "RoadMap" but not "roadmap". An empty keyword copies the whole source list.
        List<ProjectBean> filterProjectList = new ArrayList<>();
        if (TextUtils.isEmpty(keyWord)){
            filterProjectList.addAll(mCurrentShowDeepCopyToFilterBeanList);
        }else {
            for (ProjectBean item : mCurrentShowDeepCopyToFilterBeanList) {
                if (item.getPROJECTNAME().contains(keyWord)){
                    filterProjectList.add(item);
                }
            }
        }
        mSelectAndChangeProjectAdapter.setList(filterProjectList);
    }

    private void initRv() {
        mSelectAndChangeProjectAdapter = new SelectAndChangeProjectAdapter(R.layout.item_select_project_option);
        mSelectAndChangeProjectAdapter.addChildClickViewIds(R.id.tv_select_project_option);
        mSelectAndChangeProjectAdapter.setOnItemChildClickListener(this);
        mRvShowProjectOptions.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvShowProjectOptions.setAdapter(mSelectAndChangeProjectAdapter);
        mRvShowProjectOptions.addItemDecoration(new DividerItemDecoration(mActivity, RecyclerView.VERTICAL));
    }

    private void initView(View popContent) {
        mRvShowProjectOptions = (RecyclerView) popContent.findViewById(R.id.rv_show_project_options);
        mTvCreateNewProject = (TextView) popContent.findViewById(R.id.tv_create_new_project);
        mTvViewMyProjectList = (TextView) popContent.findViewById(R.id.tv_view_my_project_list);
        mSmartRefreshLayout = (SmartRefreshLayout) popContent.findViewById(R.id.refreshLayout);
        mEtInputSearchFilter = (EditText) popContent.findViewById(R.id.et_input_search_filter);
        mIvClearInputFilter = (ImageView) popContent.findViewById(R.id.iv_clear_input_filter);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that MultiClickUtil judges too close to the previous one are dropped.
        if (MultiClickUtil.isFastMultiClick()) {
            return;
        }
        // position indexes the adapter's current, possibly filtered, data. The index sent to
        // onSelectProjectItem is therefore the row in the visible list, not in the full project
        // list.
        List<ProjectBean> data = mSelectAndChangeProjectAdapter.getData();
        ProjectBean item = data.get(position);
        if (view.getId() == R.id.tv_select_project_option) {
            // The selection is handed to the adapter as the project ID, not as a position. The
            // listener is then told before the popup closes.
            mSelectAndChangeProjectAdapter.setSelectProjectIdAndRefreshUI(item.getID());
            if (mOnSelectProjectOptionListener != null){
                mOnSelectProjectOptionListener.onSelectProjectItem(position,item);
            }
            dismiss();
        }
    }

    /**
     * 修改选项列表的选中项随项目切换改变
     * @param projectId 要切换的projectId
     */
    public void resetOptionSelectIndexAndRefreshUI(String projectId) {
        if (mSelectAndChangeProjectAdapter == null){
            return;
        }
        // Changes only the highlighted project by ID. The popup stays open and its data is left as
        // it is.
        mSelectAndChangeProjectAdapter.setSelectProjectIdAndRefreshUI(projectId);
    }

    public void showPopBelowOfView(View view){
        // Dims the background to 0.4 before dropping the popup below the anchor; the dismiss
        // listener brings it back to 1.
        BgUtils.setBackgroundAlpha(mActivity,0.4f);
        mBasePopWindow.showAsDropDown(view,0,0, Gravity.BOTTOM);
    }

    public void dismiss(){
        mBasePopWindow.dissmiss();
    }
    /**
     * Every call site checks for null first, so a null listener is accepted.
     */
    public interface OnSelectProjectOptionListener {
        void onPopDismiss();
        void onSelectProjectItem(int index, ProjectBean bean);
        void onClickToCreateNewProject();
        void onClickToViewMyProjectList();
        void onPullDownToRefreshMyProjectList();
    }
}
