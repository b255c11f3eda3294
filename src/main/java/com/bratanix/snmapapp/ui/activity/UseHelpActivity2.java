/*
 * Shows help entries as a two-level expandable list, where each downloaded top-level entry holds
 * its child entries in children. It always requests help type 3 and keeps the full tree in
 * mUseHelpBeanList. On each search edit it builds a filtered copy of the tree for the adapter.
 * Swipe refresh and the first load share updataUseHelpData, and the EventBus completion handler
 * stops the spinner and swaps in the new data.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.UseHelpAdapter2;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.UseHelpBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 使用帮助页面（二级列表）
 */
public class UseHelpActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.et_search)
    EditText mEtSearch;//搜索帮助
    @BindView(R.id.iv_search)
    ImageView mIvSearch; //搜索图标
    @BindView(R.id.srl_use_help)
    SwipeRefreshLayout mSrlUseHelp;
    @BindView(R.id.elv_use_help)
    ExpandableListView mElvUseHelp;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData; //无相关帮助

    private UseHelpAdapter2 mUseHelpAdapter2;
    /**
     * Full tree from the last successful download; the filter reads from it, so results widen
     * again when the query gets shorter.
     */
    private List<UseHelpBean> mUseHelpBeanList = new ArrayList<>(); // 保存所有UseHelpBean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help2);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        // The title is fixed here because this screen shows only one help type.
        ToolbarUtil.setToolbar(this, getString(R.string.mine_help), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        InputUtil.commonInputSetting(this, mEtSearch, mIvSearch);
        mUseHelpAdapter2 = new UseHelpAdapter2(this);
        mElvUseHelp.setAdapter(mUseHelpAdapter2);

        mSrlUseHelp.setOnRefreshListener(this);
    }

    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The request is sent before the watcher is added; the completion handler replaces the
        // stored tree when the data arrives.
        updataUseHelpData();
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //数据过滤
                List<UseHelpBean> useHelpBeanList = filterData(mUseHelpBeanList, mEtSearch.getText().toString());
                mUseHelpAdapter2.setUseHelpBeanList(useHelpBeanList);
            }
        });
    }

    /**
     * 数据筛选
     *
     * @param useHelpBeanList 使用帮助列表实体类
     * @param search          搜索关键字
     */
    private List<UseHelpBean> filterData(List<UseHelpBean> useHelpBeanList, String search) {
        List<UseHelpBean> filteredList = new ArrayList<>();
        // Every parent is kept, even one with no matching child, so the group count always equals
        // that of the full tree.
        for (UseHelpBean parentUseHelpBean : useHelpBeanList) {
            List<UseHelpBean> childUseHelpBeanList = new ArrayList<>();
            // Each parent must have a non-null children list, or this loop throws
            // NullPointerException.
            List<UseHelpBean> childUseHelpBeanList_All = parentUseHelpBean.children;
            for (UseHelpBean childUseHelpBean : childUseHelpBeanList_All) {
                // Trimmed, case-sensitive substring match applied only to child titles; parent
                // titles are not searched.
                if (childUseHelpBean.title.contains(search.trim())) {
                    childUseHelpBeanList.add(childUseHelpBean);
                }
            }
            // A new parent copies the original id, title and url, so the stored tree's children
            // lists stay intact; e.g. a parent with children "Login" and "Map" and the query "Map"
            // gives a copy holding only "Map".
            UseHelpBean parentUseHelpBean_New = new UseHelpBean(parentUseHelpBean.id, parentUseHelpBean.title,
                    parentUseHelpBean.url, childUseHelpBeanList);
            filteredList.add(parentUseHelpBean_New);
        }
        return filteredList;
    }

    @Override
    public void onRefresh() {
        updataUseHelpData();
    }

    /**
     * 更新使用帮助数据
     */
    private void updataUseHelpData() {
        mSrlUseHelp.setRefreshing(true);
        // Type 3 is always sent, whatever screen state there is.
        HttpHelper.getInstance().downloadUseHelpRequest(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops messages from reaching an activity whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean message) {
        Object messageObject = message.getMessageObject();
        switch (message.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_USE_HELP_COMPLETE": //下载帮助列表完成
                mSrlUseHelp.setRefreshing(false);
                // A payload that is not an ArrayList counts as failure and leaves the shown data
                // unchanged.
                if (messageObject instanceof ArrayList) {
                    // The cast does not check element types; later searches filter this new tree.
                    mUseHelpBeanList = (ArrayList<UseHelpBean>) messageObject;
                    if (mUseHelpBeanList.size() > 0) {
                        // On an empty result the adapter is cleared and the no-data view is shown.
                        mUseHelpAdapter2.setUseHelpBeanList(mUseHelpBeanList);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        mUseHelpAdapter2.setUseHelpBeanList(mUseHelpBeanList);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }
                // Called on success and failure alike, with the raw payload.
                ServiceUtil.showResponseToast(messageObject);
                break;
            default:
                break;
        }
    }
}
