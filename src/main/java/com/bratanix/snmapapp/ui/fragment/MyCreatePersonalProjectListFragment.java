/*
 * Shows the current user's own projects from the local database in a refreshable list, filtered by
 * a name search box, and lets the user copy, delete, end or open each one. Pulling to refresh only
 * asks HttpHelper for the user's project list; the list is redrawn from ProjectBeanDao when an
 * EventBus message reports that request finished, or when the search text changes. Copy, delete
 * and end go through a confirmation dialog whose listener calls back into this fragment, which
 * sends the request under a shared loading dialog and refreshes on success. EventBus registration
 * and view bindings live from onCreateView to onDestroyView.
 */
package com.bratanix.snmapapp.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.MyProjectNewInfoAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.ui.activity.ProjectDetailInfoActivity;
import com.bratanix.snmapapp.ui.widget.LoadingDialog;
import com.bratanix.snmapapp.utils.DialogUtils;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCreatePersonalProjectListFragment extends Fragment {

    /**
     * Returned by ButterKnife.bind and released in onDestroyView; the bound view fields below are
     * only non-null between those two calls.
     */
    Unbinder mUnbinder;
    @BindView(R.id.tv_default_no_list_tag)
    TextView mTvDefaultNoListTag;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_show_my_create_personal_project_list_view)
    RecyclerView mRvShowMyCreatePersonalProjectListView;
    @BindView(R.id.et_input_search_filter)
    EditText mEtInputSearchFilter;
    @BindView(R.id.iv_clear_input_filter)
    ImageView mIvClearInputFilter;
    private MyProjectNewInfoAdapter mShowMyCreatePersonalProjectInfoAdapter;
    /**
     * Created on first use and reused by every copy, delete and end request, so only one loading
     * dialog exists per fragment.
     */
    private LoadingDialog mProgressDialogForNormal;
    private TextWatcher mTextChangeSearchWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_create_personal_project_list, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // a recreated view finds this fragment still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before a refresh can rebuild the list, and the
        // refresh listener from setListener must be set before autoRefresh fires it.
        initRv();
        setListener();
        mRefreshLayout.autoRefresh();
    }

    /**
     * Runs on the main thread, so it can touch views even when the message is posted from a
     * network callback thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean busMessageBean) {
        switch (busMessageBean.getFlag()) {
            // A Boolean true only adds a success toast; for any payload the list is rebuilt from
            // the database with the current search text, which also ends the refresh spinner, and
            // the payload is passed to ServiceUtil.showResponseToast.
            case "EVENT_BUS_GET_USER_PROJECT_LIST_COMPLETE":
                Object attachMessageObject = busMessageBean.getMessageObject();
                if (attachMessageObject instanceof Boolean) {
                    boolean getResult = (Boolean) attachMessageObject;
                    if (getResult) {
                        ToastUtils.showShort("获取任务列表成功！");
                    }
                }
                refreshLocalMyCreateProjectListByKeyWord(mEtInputSearchFilter.getText().toString().trim());
                ServiceUtil.showResponseToast(attachMessageObject);
                break;
            // Posted by stopServerProjectState after an ended project is saved locally; it starts
            // a new fetch from the server.
            case "BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST":
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Loads the current user's projects from the local database, newest LASTTIME first, and
     * optionally keeps only names containing the keyword, then updates the empty-state label and
     * stops the refresh spinner.
     */
    private void refreshLocalMyCreateProjectListByKeyWord(String keyWord) {
        //查找本地的数据
        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(getContext()).getDaoSession().getProjectBeanDao();
        // Clears the session's identity cache so the query builds entities from the current table
        // rows rather than returning previously cached objects.
        projectBeanDao.detachAll();
        List<ProjectBean> myCreateProjectList;
        // A null or empty keyword means no name filter; callers pass trimmed text, so spaces alone
        // also count as empty.
        if (TextUtils.isEmpty(keyWord)) {
            myCreateProjectList = projectBeanDao.queryBuilder()
                    .where(ProjectBeanDao.Properties.USERID.eq(SpUtil.getUserId()))
                    .orderDesc(ProjectBeanDao.Properties.LASTTIME)
                    .list();
        } else {
            // The keyword is wrapped in % wildcards, so "map" matches "Old map 2"; any % or _
            // typed by the user also act as wildcards.
            myCreateProjectList = projectBeanDao.queryBuilder()
                    .where(ProjectBeanDao.Properties.USERID.eq(SpUtil.getUserId()),
                            ProjectBeanDao.Properties.PROJECTNAME.like("%" + keyWord + "%"))
                    .orderDesc(ProjectBeanDao.Properties.LASTTIME)
                    .list();
        }
        mShowMyCreatePersonalProjectInfoAdapter.setList(myCreateProjectList);
        // Decided from the adapter's data after setList, so the label shows whenever the user or
        // the filter leaves no rows.
        mTvDefaultNoListTag.setVisibility(mShowMyCreatePersonalProjectInfoAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        mRefreshLayout.finishRefresh();
    }

    private void setListener() {
        // The listener only sends the request and never touches the list; getEventBusMessage
        // rebuilds it when the completion flag arrives.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> HttpHelper.getInstance().getUserProjectListRequest());

        mTextChangeSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is switched only on a change between empty and non-empty text,
                // checking its current visibility first; every edit, even one character, reruns
                // the database query.
                String keyWord = s.toString().trim();
                if (mIvClearInputFilter.getVisibility() == View.GONE && !keyWord.equals("")) {
                    mIvClearInputFilter.setVisibility(View.VISIBLE);
                } else if (mIvClearInputFilter.getVisibility() == View.VISIBLE && keyWord.equals("")) {
                    mIvClearInputFilter.setVisibility(View.GONE);
                }
                refreshLocalMyCreateProjectListByKeyWord(keyWord);
            }
        };
        mEtInputSearchFilter.addTextChangedListener(mTextChangeSearchWatcher);
    }

    private void initRv() {
        mShowMyCreatePersonalProjectInfoAdapter = new MyProjectNewInfoAdapter(R.layout.item_my_new_project_info);
        // Registering these four child ids makes the adapter report taps on them to the listener
        // below instead of treating them as whole-row clicks.
        mShowMyCreatePersonalProjectInfoAdapter.addChildClickViewIds(R.id.tv_item_project_stop_team_work,
                R.id.tv_item_project_copy_project_info, R.id.tv_item_project_delete_this_project, R.id.tv_item_project_edit_or_view_this_project);
        mShowMyCreatePersonalProjectInfoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position indexes the adapter's current data, which is the filtered list, not the
            // full table.
            ProjectBean projectBean = mShowMyCreatePersonalProjectInfoAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.tv_item_project_copy_project_info: {
                    // Copy, delete and end all need a connection; it is checked here before the
                    // dialog opens, not again when OK is pressed.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("网络未连接，无法操作");
                        return;
                    }
                    DialogUtils.createDialogForPortrait(getContext(), "复制项目和其下的分类，是否确认?", new CopyProjectClickListener(this, projectBean));
                }
                break;
                case R.id.tv_item_project_delete_this_project: {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("网络未连接，无法操作");
                        return;
                    }
                    DialogUtils.createDialogForPortrait(getContext(), "是否确认删除?", new DeleteProjectClickListener(this, projectBean));
                }
                break;
                case R.id.tv_item_project_edit_or_view_this_project: {
                    // Opening needs no network or confirmation; the row's name view is looked up
                    // by position and handed to openActivity together with the project ID.
                    TextView tvItemProjectName = (TextView) mShowMyCreatePersonalProjectInfoAdapter.getViewByPosition(position, R.id.tv_item_project_name);
                    ProjectDetailInfoActivity.openActivity(getActivity(), tvItemProjectName, projectBean.getID());
                }
                break;
                case R.id.tv_item_project_stop_team_work: {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort("网络未连接，无法操作");
                        return;
                    }
                    DialogUtils.createDialogForPortrait(getContext(), "是否确认结束该任务?", new StopProjectClickListener(this, projectBean));
                }
                default:
                    break;
            }
        });
        mRvShowMyCreatePersonalProjectListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvShowMyCreatePersonalProjectListView.setAdapter(mShowMyCreatePersonalProjectInfoAdapter);
    }

    //复制服务端的项目
    final void copyServerProjectInfo(ProjectBean curItemProjectBean) {
        createOrShowNormalProgressDialog("复制任务中...");
        HttpHelper.getInstance().copyProjectById(curItemProjectBean.getID(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("复制任务失败，网络异常");
                dismissProgressNormalDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as text; an empty reply or one that is not a JSON object
                // counts as a parse failure and ends the request.
                String responseText = response.body().string();
                Log.e("onResponse", responseText);
                if (StringUtil.isEmpty(responseText) || !HttpHelper.isJsonObject(responseText)) {
                    ToastUtils.showShort("复制任务失败，返回值解析异常");
                    dismissProgressNormalDialog();
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(responseText).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                // Both flags must be true for success; otherwise the server's resultDescription is
                // shown after the dash.
                if (returnBean.isSuccess && returnBean.resultState) {
                    ToastUtils.showShort("复制任务成功");
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        // OkHttp delivers this callback off the main thread, so the refresh is
                        // posted to the UI thread.
                        fragmentActivity.runOnUiThread(() -> {
                            // mRefreshLayout is null after unbind, so a response that arrives
                            // after the view was destroyed skips the refresh.
                            if (mRefreshLayout != null) {
                                mRefreshLayout.autoRefresh();
                            }
                        });
                    }
                } else {
                    ToastUtils.showShort("复制任务失败——" + returnBean.resultDescription);
                }
                // Reached on both success and server-reported failure, so the loading dialog is
                // closed on every path after a parsed reply.
                dismissProgressNormalDialog();
            }
        });
    }

    //结束远程服务器上的项目
    final void stopServerProjectState(ProjectBean curItemProjectBean) {
        //修改状态为结束
        ProjectBean updateFinishProjectBean = new ProjectBean(curItemProjectBean.getID(), curItemProjectBean.getPROJECTNAME(), curItemProjectBean.getISMULTUSER(), curItemProjectBean.getPROJECTREMARK(),
                curItemProjectBean.getIDENTITYSTATE(), curItemProjectBean.getUSERID(), curItemProjectBean.getUSERNAME(), curItemProjectBean.getCREATETIME(), TimeUtils.getNowString(),
                curItemProjectBean.getPROJECTPWD(), curItemProjectBean.getPROJECTSHAREURL(), "0",
                curItemProjectBean.getVERSIONID(), curItemProjectBean.getVERSIONNAME(), curItemProjectBean.getTAGCOUNT(), curItemProjectBean.getTRACECOUNT(), curItemProjectBean.getTEAMWORKCOUT());
        // The original row object is left untouched, so a failed or rejected request changes
        // nothing on screen.
        createOrShowNormalProgressDialog("结束任务中...");
        HttpHelper.getInstance().addOrEditSaveProjectInfo(updateFinishProjectBean, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("结束任务失败，网络异常");
                dismissProgressNormalDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.e("onResponse", responseText);
                if (StringUtil.isEmpty(responseText) || !HttpHelper.isJsonObject(responseText)) {
                    ToastUtils.showShort("结束任务失败，返回值解析失败");
                    dismissProgressNormalDialog();
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(responseText).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    // The server's resultValue becomes the saved bean's ID, so the local row and
                    // the open-project check below are keyed by the ID the server returns.
                    String newID = JsonUtil.jsonElementToString(returnBean.resultValue);
                    updateFinishProjectBean.setID(newID);
                    // The application context does not depend on the fragment still being attached
                    // when the callback arrives.
                    ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
                    projectBeanDao.detachAll();
                    projectBeanDao.insertOrReplace(updateFinishProjectBean);
                    ToastUtils.showShort("结束任务成功");
                    //更新当前打开的任务数据
                    ProjectBean curOpenProject = SnMapApplication.getCurrentOpenProject();
                    // The app-wide open project is swapped for the ended copy only when its ID
                    // matches, so opening a different project is unaffected.
                    if (curOpenProject != null && curOpenProject.getID().equals(updateFinishProjectBean.getID())) {
                        SnMapApplication.setCurrentProject(updateFinishProjectBean);
                    }
                    // getEventBusMessage handles this on the main thread and calls autoRefresh
                    // there, so no runOnUiThread is needed here.
                    EventBus.getDefault().post(new EventBusMessageBean("BUS_UPDATE_PROJECT_INFO_SUCCESS_AND_REFRESH_LIST", null));
                } else {
                    ToastUtils.showShort("结束任务失败——" + returnBean.resultDescription);
                }
                dismissProgressNormalDialog();
            }
        });
    }

    /**
     * Does nothing when the fragment has no activity or the activity is finishing, so no dialog is
     * shown on a window that is going away.
     */
    protected void createOrShowNormalProgressDialog(String progressInfo) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity.isFinishing()) {
            return;
        }
        if (mProgressDialogForNormal == null) {
            mProgressDialogForNormal = new LoadingDialog(fragmentActivity);
        }
        mProgressDialogForNormal.showDialog(true, progressInfo);
    }

    /**
     * Same guards as showing; when the activity is finishing the dialog is left for onDestroyView
     * to dismiss.
     */
    public void dismissProgressNormalDialog() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        if (fragmentActivity.isFinishing()) {
            return;
        }
        if (mProgressDialogForNormal != null) {
            mProgressDialogForNormal.dismiss();
        }
    }

    /**
     * Called by DeleteProjectClickListener after confirmation; deletes the project on the server
     * by ID and, on success, removes the local row, announces the deletion with the bean attached,
     * and refreshes the list.
     */
    final void deleteServerProject(ProjectBean curItemProjectBean) {
        createOrShowNormalProgressDialog("删除任务中...");
        HttpHelper.getInstance().deleteProjectById(curItemProjectBean.getID(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", e.toString());
                ToastUtils.showShort("删除任务失败，网络异常");
                dismissProgressNormalDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                Log.e("onResponse", responseText);
                if (StringUtil.isEmpty(responseText) || !HttpHelper.isJsonObject(responseText)) {
                    ToastUtils.showShort("删除任务失败，返回值解析异常");
                    dismissProgressNormalDialog();
                    return;
                }
                JsonObject jsonObject = JsonParser.parseString(responseText).getAsJsonObject();
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                if (returnBean.isSuccess && returnBean.resultState) {
                    //删除本地的此项目
                    ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(getContext()).getDaoSession().getProjectBeanDao();
                    projectBeanDao.detachAll();
                    // Deletes by the entity's key; detachAll first drops cached entities so the
                    // session holds no stale copy of the removed row.
                    projectBeanDao.delete(curItemProjectBean);
                    //发送EventBus给地图把界面上的内容清除
                    EventBus.getDefault().post(new EventBusMessageBean("EVENT_BUS_PROJECT_CREATOR_DELETE_PROJECT_AND_REFRESH_MAP_AND_LIST", curItemProjectBean));
                    ToastUtils.showShort("删除任务成功");
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        fragmentActivity.runOnUiThread(() -> {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.autoRefresh();
                            }
                        });
                    }
                } else {
                    ToastUtils.showShort("删除任务失败——" + returnBean.resultDescription);
                }
                dismissProgressNormalDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is what the null checks in network callbacks rely
        // on; unregistering stops EventBus from delivering to views that no longer exist.
        mUnbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Closes a loading dialog left open by a request still in flight, so it does not outlive
        // the view.
        if (mProgressDialogForNormal != null) {
            mProgressDialogForNormal.dismiss();
        }
    }

    @OnClick(R.id.iv_clear_input_filter)
    public void onClick() {
        // Setting empty text fires afterTextChanged, which hides this icon and reloads the
        // unfiltered list.
        mEtInputSearchFilter.setText("");
    }
}
