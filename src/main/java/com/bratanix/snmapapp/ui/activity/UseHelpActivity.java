/*
 * Shows a help or FAQ list whose type arrives in the launching intent, downloads it through
 * HttpHelper and receives it back as an EventBus message. The full downloaded list is kept in
 * mUseHelpBeanList. Each edit of the search box filters that list by title and hands the result to
 * the adapter, leaving the stored list untouched. Swipe refresh and the first load both call
 * updataUseHelpData, whose spinner the completion handler turns off.
 */
package com.bratanix.snmapapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.UseHelpAdapter;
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
 * 使用帮助页面
 */
public class UseHelpActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key for the help type; startActivity writes it and initData reads it.
     */
    public static final String KEY_USE_HELP_TYPE = "KEY_USE_HELP_TYPE"; //传递的使用帮助类型信息

    @BindView(R.id.et_search)
    EditText mEtSearch;//搜索帮助
    @BindView(R.id.iv_search)
    ImageView mIvSearch; //搜索图标
    @BindView(R.id.rv_use_help)
    RecyclerView mRvUseHelp; //使用帮助/常见问题列表
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData; //无相关帮助
    @BindView(R.id.srl_use_help)
    SwipeRefreshLayout mSrlUseHelp;

    private UseHelpAdapter mUseHelpAdapter; //使用帮助适配器
    /**
     * Full list from the last successful download; searches always filter from here, never from a
     * list that is already filtered.
     */
    private List<UseHelpBean> mUseHelpBeanList = new ArrayList<>(); // 保存所有UseHelpBean
    /**
     * Help type read from the intent: 1 picks the question title, any other value the other title,
     * and the value is sent as-is with each download.
     */
    private int mUseHelpType; //使用帮助类型

    /**
     * 启动使用帮助页面
     */
    public static void startActivity(Context context, int useHelpType) {
        Intent intent = new Intent(context, UseHelpActivity.class);
        intent.putExtra(KEY_USE_HELP_TYPE, useHelpType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_help);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        InputUtil.commonInputSetting(this, mEtSearch, mIvSearch);

        mRvUseHelp.setLayoutManager(new LinearLayoutManager(this));
        mUseHelpAdapter = new UseHelpAdapter(this);
        mRvUseHelp.setAdapter(mUseHelpAdapter);

        // Swipe gestures call onRefresh below.
        mSrlUseHelp.setOnRefreshListener(this);
    }

    private void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // Falls back to 1 when the extra is absent, e.g. when the activity is launched without
        // startActivity.
        mUseHelpType = intent.getIntExtra(KEY_USE_HELP_TYPE, 1);

        ToolbarUtil.setToolbar(this, mUseHelpType == 1 ?
                        getString(R.string.mine_question) : getString(R.string.mine_sill),
                ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
        // Requested after mUseHelpType is read, because the download depends on it.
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
                mUseHelpAdapter.setUseHelpBeanList(useHelpBeanList);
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
        // A new list is built and returned, so the list passed in is not changed.
        List<UseHelpBean> filteredList = new ArrayList<>();
        for (UseHelpBean useHelpBean : useHelpBeanList) {
            // Case-sensitive substring match on the title, with the query trimmed of outer
            // whitespace; e.g. " map " matches a title "Offline map" but not "Offline Map".
            if (useHelpBean.title.contains(search.trim())) {
                filteredList.add(useHelpBean);
            }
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
        // The completion handler turns this spinner off whatever the result.
        mSrlUseHelp.setRefreshing(true);
        HttpHelper.getInstance().downloadUseHelpRequest(mUseHelpType);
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
                // A payload that is not an ArrayList counts as failure, and the list, adapter and
                // no-data view stay as they were.
                if (messageObject instanceof ArrayList) {
                    // The cast does not check element types; it replaces the stored list so later
                    // searches use the new data.
                    mUseHelpBeanList = (ArrayList<UseHelpBean>) messageObject;
                    // On an empty result the adapter is cleared and the no-data view is shown.
                    if (mUseHelpBeanList.size() > 0) {
                        mUseHelpAdapter.setUseHelpBeanList(mUseHelpBeanList);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        mUseHelpAdapter.setUseHelpBeanList(mUseHelpBeanList);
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
