/*
 * Shows the common-questions screen as an expandable list of question groups that the user can
 * refresh and search. onCreate binds the views, then sets up the toolbar, search input, adapter
 * and pull-to-refresh, registers on the default EventBus and starts the download. The download
 * result arrives later as an EventBusMessageBean on the main thread. The handler stops the
 * spinner, stores the list and either fills the adapter or shows the no-data view. Each text
 * change in the search box filters that stored list again and passes the result to the adapter.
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
import com.bratanix.snmapapp.adapter.UseQuestionAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.bean.normalbean.UseQuestionBean;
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
 * 常见问题界面
 */
public class UseQuestionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.srl_use_question)
    SwipeRefreshLayout mSrlUseQuestion;
    @BindView(R.id.elv_use_question)
    ExpandableListView mElvUseQuestion;
    @BindView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    private UseQuestionAdapter mUseQuestionAdapter;
    /**
     * Holds the last downloaded full list, and each search filters from it. It starts empty, so
     * typing before the first response gives the adapter an empty list.
     */
    private List<UseQuestionBean> mUseQuestionBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_question);
        // Must run after setContentView so the bound views exist before initView and initData use
        // them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ToolbarUtil.setToolbar(this, getString(R.string.mine_question), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);

        InputUtil.commonInputSetting(this, mEtSearch, mIvSearch);

        mUseQuestionAdapter = new UseQuestionAdapter();
        mElvUseQuestion.setAdapter(mUseQuestionAdapter);

        mSrlUseQuestion.setOnRefreshListener(this);
    }

    private void initData() {
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Registration comes first so the completion event posted for this request can be
        // received.
        updataUseQuestionData();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filter runs on the full stored list each time, not on the previous result.
                // An empty box keeps every question, because contains("") is true.
                List<UseQuestionBean> filterData = filterData(mUseQuestionBeanList, mEtSearch.getText().toString());
                mUseQuestionAdapter.setUseQuestionBeanList(filterData);
            }
        });

    }

    /**
     * 通过关键字筛选
     */
    private List<UseQuestionBean> filterData(List<UseQuestionBean> laws, String keyword) {
        // Each group is rebuilt with only the questions whose text contains the trimmed keyword,
        // and groups with no match are still added. For example, " pay " becomes "pay", so a group
        // holding "pay failed" and "login" keeps one question. The match is case-sensitive.
        List<UseQuestionBean> temp = new ArrayList<>();
        for (UseQuestionBean questionBean : laws) {
            List<UseQuestionBean.QuestionBean> temp2 = new ArrayList<>();
            for (UseQuestionBean.QuestionBean questionBeanTwo : questionBean.questionBeanList) {
                if (questionBeanTwo.qusetion.contains(keyword.trim())) {
                    temp2.add(questionBeanTwo);
                }
            }

            temp.add(new UseQuestionBean(questionBean.tagId, questionBean.tagName, temp2));

        }

        return temp;
    }

    @Override
    public void onRefresh() {
        updataUseQuestionData();
    }

    /**
     * 更新常见问题数据
     */
    private void updataUseQuestionData() {
        // The spinner also shows on the first load and is cleared only in the event handler.
        mSrlUseQuestion.setRefreshing(true);
        // Returns nothing here. The result arrives as the EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE
        // event.
        HttpHelper.getInstance().downloadUseQuestionRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData so the bus stops delivering to this destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 用于接收EventBus通信
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
        //用于接收消息中携带的参数
        Object object = eventBusMessageBean.getMessageObject();
        //用于接收跟随消息发送的flag，用于判断处理哪一个请求、该如何处理
        String flag = eventBusMessageBean.getFlag();
        switch (flag) {
            //根据接收的结果刷新UI
            case "EVENT_BUS_DOWNLOAD_USE_QUESTION_COMPLETE":
                // The spinner stops for any payload, whether or not it is a list.
                mSrlUseQuestion.setRefreshing(false);
                // Only an ArrayList payload replaces the stored list. Any other object leaves the
                // old list and adapter unchanged.
                if (object instanceof ArrayList) {
                    mUseQuestionBeanList = (ArrayList) object;
                    if (mUseQuestionBeanList.size() > 0) {
                        mUseQuestionAdapter.setUseQuestionBeanList(mUseQuestionBeanList);
                        mLlNoData.setVisibility(View.GONE);
                    } else {
                        // An empty list only shows the no-data view, and the adapter is not given
                        // it.
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                }
                // Called with the payload in every case, list or not.
                ServiceUtil.showResponseToast(object);
                break;
            default:
                break;
        }
    }
}
