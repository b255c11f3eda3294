/*
 * Side panel for team work: a popup three quarters of the screen wide, shown at the start edge,
 * with two location switches and, for project managers only, a list of partner data rows. Checkbox
 * changes and row actions are forwarded to an OnTeamWorkFunctionCallback, and the pop keeps no map
 * state of its own. The adapter holds a single selected record id; tapping a row's icon toggles
 * the selection between that row and none, calling onShowPartnerData or onClearAllPartnerData.
 * Every list reload goes through refreshPartnerData, which drops the selection and asks the
 * callback to clear the map first. Long-pressing a row offers removal unless it is the row being
 * shown.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.ViewPartnerDataAdapter;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.ViewPartnerDataBean;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Deprecated
public class TeamWorkFunctionPop {

    private CheckBox mCbOpenOrCloseViewTeamMemberLocation;
    private CheckBox mCbOpenOrCloseShareMyLocation;
    private ImageView mIvRefreshViewPartnerData;
    private RecyclerView mRvViewPartnerDataView;
    TextView mTvDefaultNoPartnerDataTag;
    private LinearLayout mLlInvitePartnerToMyProject;
    private LinearLayout mLlProjectManagerViewTeamMemberDataParentLayout;
    ViewPartnerDataAdapter mViewPartnerDataAdapter;
    private Activity mActivity;
    private OnTeamWorkFunctionCallback mOnTeamWorkFunctionCallback;
    private BasePopWindow mBasePopWindow;

    /**
     * screenWidth sets the panel width; with 1080 the size becomes 3 * 1080 / 4 = 810, and
     * multiplying first means the integer division truncates only once.
     */
    public TeamWorkFunctionPop(Activity activity, int screenWidth, OnTeamWorkFunctionCallback onTeamWorkFunctionCallback) {
        mActivity = activity;
        mOnTeamWorkFunctionCallback = onTeamWorkFunctionCallback;
        View teamWorkFunctionPopView = View.inflate(mActivity, R.layout.pop_team_work_function, null);
        // 占屏幕的3/4
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setView(teamWorkFunctionPopView)
                .size(3 * screenWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.styles_pop_left_in_left_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(mActivity, 1.0f))
                .setTouchable(true)
                .create();
        // Order matters: views first, then the adapter, which the next call fills, then listeners.
        // The callback already gets onClearAllPartnerData here.
        initView(teamWorkFunctionPopView);
        initPartnerDataRv();
        initPartnerViewAndDataForProjectManager();
        setListener();
    }

    private void initPartnerDataRv() {
        // init view team member data rv
        mViewPartnerDataAdapter = new ViewPartnerDataAdapter(R.layout.item_view_partner_data);
        // Two separate hooks: a tap on the hide/show icon toggles display, and a long press on the
        // whole row layout asks for removal.
        mViewPartnerDataAdapter.addChildClickViewIds(R.id.iv_hide_or_show_this_partner_data);
        mViewPartnerDataAdapter.addChildLongClickViewIds(R.id.ll_view_partner_data_item_layout);
        mViewPartnerDataAdapter.setOnItemChildClickListener((adapter, itemView, position) -> {
            int itemId = itemView.getId();
            if (itemId == R.id.iv_hide_or_show_this_partner_data) {
                ViewPartnerDataBean clickPartnerDataBean = mViewPartnerDataAdapter.getData().get(position);
                String clickPartnerDataId = clickPartnerDataBean.getId();
                String currentSelectShowRecordId = mViewPartnerDataAdapter.getCurrentSelectShowRecordId();
                // A row counts as shown only when its id equals the adapter's stored id; for
                // example, with "a" stored, a tap on row "a" hides it, while a tap on row "b"
                // switches the selection to "b".
                if (!TextUtils.isEmpty(currentSelectShowRecordId) && currentSelectShowRecordId.equals(clickPartnerDataId)) {
                    // 1.如果需要设置为不显示
                    // 1.1设置已选（显）项Id
                    mViewPartnerDataAdapter.setCurrentSelectShowRecordIdAndRefreshList(null);
                    // 1.2回调清除所有的地图上该id对应的下级同伴数据
                    if (null != mOnTeamWorkFunctionCallback) {
                        mOnTeamWorkFunctionCallback.onClearAllPartnerData();
                    }
                } else {
                    // 2.如果需要设置为显示
                    // 2.1设置已选（显）项Id
                    mViewPartnerDataAdapter.setCurrentSelectShowRecordIdAndRefreshList(clickPartnerDataId);
                    // 2.2回调显示这份数据
                    if (null != mOnTeamWorkFunctionCallback) {
                        mOnTeamWorkFunctionCallback.onShowPartnerData(clickPartnerDataBean);
                    }
                }
            }
        });
        mViewPartnerDataAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            int itemId = view.getId();
            if (itemId == R.id.ll_view_partner_data_item_layout) {
                // 长按确认后从列表中移除
                ViewPartnerDataBean clickPartnerDataBean = mViewPartnerDataAdapter.getData().get(position);
                String clickPartnerDataId = clickPartnerDataBean.getId();
                String currentSelectShowRecordId = mViewPartnerDataAdapter.getCurrentSelectShowRecordId();
                // The shown row cannot be removed, so no removed row stays marked as the displayed
                // one.
                if (!TextUtils.isEmpty(currentSelectShowRecordId) && currentSelectShowRecordId.equals(clickPartnerDataId)) {
                    ToastUtils.showShort("请先关闭显示后再移除");
                    return false;
                }
                DialogUtils.createDialogForPortrait(mActivity, "是否确认移除?", new DialogUtils.OnOkOrCancelClickListener() {
                    @Override
                    public void clickRightOKButton() {
                        List<ViewPartnerDataBean> currentPartnerDataList = mViewPartnerDataAdapter.getData();
                        // Removes by ViewPartnerDataBean equality, using the bean captured at
                        // long-press time, so the right row is found even if positions shifted
                        // while the dialog was open.
                        currentPartnerDataList.remove(clickPartnerDataBean);
                        mViewPartnerDataAdapter.setList(currentPartnerDataList);
                        mTvDefaultNoPartnerDataTag.setVisibility(mViewPartnerDataAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void clickLeftCancelButton() {

                    }
                });
            }
            return false;
        });
        LinearLayoutManager viewPartnerDataLayoutManager = new LinearLayoutManager(mActivity);
        mRvViewPartnerDataView.setLayoutManager(viewPartnerDataLayoutManager);
        mRvViewPartnerDataView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mRvViewPartnerDataView.setAdapter(mViewPartnerDataAdapter);
    }

    /**
     * Runs from the constructor and on each project switch; the section is hidden first so that a
     * previous manager project does not leave it open for a member project.
     */
    private void initPartnerViewAndDataForProjectManager() {
        // 1.默认隐藏，如果是项目管理员，那就展示
        mLlProjectManagerViewTeamMemberDataParentLayout.setVisibility(View.GONE);
        // 2.初始化清空选中数据
        refreshPartnerData(new ArrayList<>());
        // 3.获取当前项目详细信息
        ProjectBean currentOpenProject = SnMapApplication.getCurrentOpenProject();
        // Without an open project the list stays empty and the manager section stays hidden.
        if (null == currentOpenProject) {
            return;
        }
        String currentProjectId = currentOpenProject.getID();
        // 身份状态 1:管理员
        String identitystate = currentOpenProject.getIDENTITYSTATE();
        // Only the exact string "1" counts as manager; null, empty or any other value returns here
        // with the section hidden.
        if (TextUtils.isEmpty(identitystate) || !identitystate.equals("1")) {
            return;
        }
        // 4.是管理员，展示协作预览View
        mLlProjectManagerViewTeamMemberDataParentLayout.setVisibility(View.VISIBLE);
        // 5.获取队员协作数据
        getServerProjectPartnerInfo();
    }

    /**
     * 生成当前项目下的协作示例数据并刷新列表
     */
    private void getServerProjectPartnerInfo() {
        // Each entry gets a new random UUID, so the ids differ from those of any earlier load.
        List<ViewPartnerDataBean> viewPartnerDataList = new ArrayList<>();
        viewPartnerDataList.add(new ViewPartnerDataBean(UUID.randomUUID().toString(), "小白", "2021-05-20 18:20:11", "1"));
        viewPartnerDataList.add(new ViewPartnerDataBean(UUID.randomUUID().toString(), "小红", "2020-05-20 18:20:11", "1"));
        refreshPartnerData(viewPartnerDataList);
    }

    private void refreshPartnerData(List<ViewPartnerDataBean> viewPartnerDataList) {
        // 初始化选中数据
        mViewPartnerDataAdapter.setCurrentSelectShowRecordIdAndRefreshList(null);
        // 回调清除所有的地图上的同伴数据
        if (null != mOnTeamWorkFunctionCallback) {
            mOnTeamWorkFunctionCallback.onClearAllPartnerData();
        }
        mViewPartnerDataAdapter.setList(viewPartnerDataList);
        // The no-data tag is visible exactly when the adapter holds no rows.
        mTvDefaultNoPartnerDataTag.setVisibility(mViewPartnerDataAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换了项目需要初始化所有UI和数据记录状态
     */
    public void initAllUiAndDataWhenSwitchProject() {
        // setChecked(false) fires the listeners from setListener only when a box was checked, so
        // the callback then receives onOpenOrCloseShareMyLocation(false) or
        // onOpenOrCloseViewTeamMemberLocation(false).
        mCbOpenOrCloseShareMyLocation.setChecked(false);
        mCbOpenOrCloseViewTeamMemberLocation.setChecked(false);
        initPartnerViewAndDataForProjectManager();
    }

    private void setListener() {
        // Every change of checked state reaches the callback, whether it comes from the user or
        // from initAllUiAndDataWhenSwitchProject.
        mCbOpenOrCloseShareMyLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (null != mOnTeamWorkFunctionCallback) {
                mOnTeamWorkFunctionCallback.onOpenOrCloseShareMyLocation(isChecked);
            }
        });
        mCbOpenOrCloseViewTeamMemberLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (null != mOnTeamWorkFunctionCallback) {
                mOnTeamWorkFunctionCallback.onOpenOrCloseViewTeamMemberLocation(isChecked);
            }
        });

        // refresh partner data
        mIvRefreshViewPartnerData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading goes through refreshPartnerData, so any shown partner data is cleared
                // from the map and deselected.
                getServerProjectPartnerInfo();
            }
        });
        // invite partner to my project
        mLlInvitePartnerToMyProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("邀请待实现");
            }
        });
    }

    private void initView(View currentPopView) {
        // switch view open team member location
        mCbOpenOrCloseViewTeamMemberLocation = currentPopView.findViewById(R.id.cb_open_or_close_view_team_member_location);
        // switch share my location to server open
        mCbOpenOrCloseShareMyLocation = currentPopView.findViewById(R.id.cb_open_or_close_share_my_location);
        // partner data，that view,edit,hide/show team member data
        mIvRefreshViewPartnerData = currentPopView.findViewById(R.id.iv_refresh_view_partner_data);
        mRvViewPartnerDataView = currentPopView.findViewById(R.id.rv_view_partner_data_view);
        mTvDefaultNoPartnerDataTag = currentPopView.findViewById(R.id.tv_default_no_partner_data_tag);
        // invite partner to my project
        mLlInvitePartnerToMyProject = currentPopView.findViewById(R.id.ll_invite_partner_to_my_project);
        // show hide project manager's partner-view view
        mLlProjectManagerViewTeamMemberDataParentLayout = currentPopView.findViewById(R.id.ll_project_manager_view_team_member_data_parent_layout);
    }

    /**
     * 显示到父布局左侧
     *
     * @param parentView 父布局
     */
    public void showPopInViewLeft(View parentView) {
        BgUtils.setBackgroundAlpha(mActivity, 0.5f);
        // Dims the background to 0.5 until the dismiss listener restores 1.0; Gravity.START places
        // the panel at the start edge of the parent's window.
        mBasePopWindow.showAtLocation(parentView, Gravity.START, 0, 0);
    }

    public void dismiss() {
        mBasePopWindow.dissmiss();
    }

    /**
     * Every call site checks for a null callback first, so passing null to the constructor only
     * silences these events.
     */
    public interface OnTeamWorkFunctionCallback {
        // 开启或关闭分享我的定位
        void onOpenOrCloseShareMyLocation(boolean isOpen);

        // 开启或关闭查看队员定位
        void onOpenOrCloseViewTeamMemberLocation(boolean isOpen);

        // 清空所有同伴信息显示
        void onClearAllPartnerData();

        // 显示这份同伴数据
        void onShowPartnerData(ViewPartnerDataBean clickViewPartnerDataBean);
    }

}
