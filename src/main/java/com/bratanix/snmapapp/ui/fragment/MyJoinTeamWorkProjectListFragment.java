/*
 * Lists the projects in the local database whose owner id differs from the signed-in user's id,
 * newest LASTTIME first, filtered by a project-name keyword typed in a search box. A pull to
 * refresh asks HttpHelper to request the user's project list again. The list itself is only
 * re-queried when an EventBus message flagged "EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE" arrives
 * or when the search text changes. Both paths go through
 * refreshLocalMyJoinTeamWorkProjectListByKeyWord, which also ends the refresh animation. The
 * fragment registers with EventBus when its view is created and unregisters, along with unbinding
 * its views, when the view is destroyed.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.MyProjectNewInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.activity.ProjectDetailInfoActivity;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我参与的协作项目列表 Fragment
 */
public class MyJoinTeamWorkProjectListFragment extends Fragment {
    private static final String TAG = "MyJoinTeamWorkProjectLi";
    @BindView(R.id.rv_show_my_join_team_work_project_list_view)
    RecyclerView mRvShowMyJoinTeamWorkProjectListView;
    @BindView(R.id.tv_default_no_list_tag)
    TextView mTvDefaultNoListTag;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Set from ButterKnife.bind in onCreateView; onDestroyView unbinds it, which nulls every bound
     * view field, so those fields must not be used after the view is gone.
     */
    Unbinder mUnbinder;
    @BindView(R.id.et_input_search_filter)
    EditText mEtInputSearchFilter;
    @BindView(R.id.iv_clear_input_filter)
    ImageView mIvClearInputFilter;

    /**
     * Kept in a field after setListener attaches it to the search box, which calls it on every
     * edit.
     */
    private TextWatcher mTextChangeSearchWatcher;
    private MyProjectNewInfoAdapter mShowMyJoinTeamWorkProjectInfoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflaterView = inflater.inflate(R.layout.fragment_my_join_team_work_project_list, container, false);
        mUnbinder = ButterKnife.bind(this, inflaterView);
        // The check stops a second registration when the view is recreated, since EventBus throws
        // if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflaterView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the text watcher is attached, because every text change
        // calls the refresh method, which writes into the adapter.
        initRv();
        setListener();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the handler can update the adapter
     * and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        String message = messageBean.getFlag();
        // A switch on a String throws NullPointerException if the flag is null; any other flag is
        // ignored.
        switch (message) {
            case "EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE":
                //为了简单粗暴,不去判断成功还是失败,直接去刷新列表
                refreshLocalMyJoinTeamWorkProjectListByKeyWord(mEtInputSearchFilter.getText().toString().trim());
                ServiceUtil.showResponseToast(messageBean.getMessageObject());
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the list from the database, not the network. An empty keyword returns every row
     * whose USERID is not the current user's. A keyword such as "road" adds PROJECTNAME LIKE
     * "%road%", which matches any name containing it. The adapter receives the result, the
     * empty-list label is shown only when nothing matched, and the refresh animation is finished.
     */
    private void refreshLocalMyJoinTeamWorkProjectListByKeyWord(String keyword) {
        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(getContext()).getDaoSession().getProjectBeanDao();
        // Clearing the DAO's cached entities makes the query load fresh objects from the database
        // rather than reuse instances from before the latest sync.
        projectBeanDao.detachAll();
        List<ProjectBean> projectBeanList;
        if (TextUtils.isEmpty(keyword)) {
            projectBeanList = projectBeanDao.queryBuilder()
                    .where(ProjectBeanDao.Properties.USERID.notEq(SpUtil.getUserId()))
                    .orderDesc(ProjectBeanDao.Properties.LASTTIME).list();
        } else {
            projectBeanList = projectBeanDao
                    .queryBuilder()
                    .where(ProjectBeanDao.Properties.USERID.notEq(SpUtil.getUserId()),
                            ProjectBeanDao.Properties.PROJECTNAME.like("%" + keyword + "%"))
                    .orderDesc(ProjectBeanDao.Properties.LASTTIME).list();
        }
        mShowMyJoinTeamWorkProjectInfoAdapter.setList(projectBeanList);
        // Reads the adapter's data after setList, so the label reflects exactly what is now
        // displayed.
        mTvDefaultNoListTag.setVisibility(mShowMyJoinTeamWorkProjectInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        mRefreshLayout.finishRefresh();
    }

    private void setListener() {
        // The listener only starts the request; the spinner keeps running until the completion
        // event reaches refreshLocalMyJoinTeamWorkProjectListByKeyWord, which calls finishRefresh.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            //重新请求云端列表
            HttpHelper.getInstance().getUserProjectListRequest();
        });
        mTextChangeSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // Visibility changes only on a transition: the icon appears when text first
                // becomes non-empty and hides once it is empty again.
                if ((mIvClearInputFilter.getVisibility() == View.GONE) && !keyword.equals("")) {
                    mIvClearInputFilter.setVisibility(View.VISIBLE);
                } else if ((mIvClearInputFilter.getVisibility() == View.VISIBLE) && keyword.equals("")) {
                    mIvClearInputFilter.setVisibility(View.GONE);
                }
                // Runs a database query on every edit, including the setText("") done by the clear
                // icon.
                refreshLocalMyJoinTeamWorkProjectListByKeyWord(keyword);
            }
        };
        mEtInputSearchFilter.addTextChangedListener(mTextChangeSearchWatcher);
    }

    private void initRv() {
        mShowMyJoinTeamWorkProjectInfoAdapter = new MyProjectNewInfoAdapter(R.layout.item_my_new_project_info);
        mShowMyJoinTeamWorkProjectInfoAdapter.addChildClickViewIds(R.id.tv_item_project_edit_or_view_this_project);
        mShowMyJoinTeamWorkProjectInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes the adapter's current data, which is the list from the most
            // recent query.
            ProjectBean item = mShowMyJoinTeamWorkProjectInfoAdapter.getData().get(position);

            //查看项目
            if (view.getId() == R.id.tv_item_project_edit_or_view_this_project) {
                // Passes the row's name view and the project's ID to
                // ProjectDetailInfoActivity.openActivity.
                TextView nameTextView = (TextView) mShowMyJoinTeamWorkProjectInfoAdapter.getViewByPosition(position, R.id.tv_item_project_name);
                ProjectDetailInfoActivity.openActivity(getActivity(), nameTextView, item.getID());
            }
        });
        mRvShowMyJoinTeamWorkProjectListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvShowMyJoinTeamWorkProjectListView.setAdapter(mShowMyJoinTeamWorkProjectInfoAdapter);
    }

    /**
     * 一键删除搜索输入框内容
     */
    @OnClick(R.id.iv_clear_input_filter)
    public void onClick() {
        // Setting empty text fires afterTextChanged, which hides this icon and reloads the
        // unfiltered list.
        mEtInputSearchFilter.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        // The check mirrors the one in onCreateView, so unregistering never runs for a fragment
        // that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
