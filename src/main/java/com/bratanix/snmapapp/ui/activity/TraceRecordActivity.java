/*
 * Lists the trace records of a project and keeps the list in step with network results delivered
 * over EventBus. Opening the screen registers for events, then asks HttpHelper to download
 * records. The completion event stops the refresh spinner, reloads traces from the local database
 * and refills the adapter. Pull-to-refresh and an upload-complete event repeat that download. Item
 * callbacks from the adapter open a trace on the map, confirm and delete it, or open a name
 * editor; delete and rename results also come back as events.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratanix.gxsntrace.db.bean.TraceBean;
import com.bratanix.gxsntrace.db.sql.TraceSqlManager;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.adapter.TraceRecordAdapter;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.TraceNamePop;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TraceRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    TraceRecordAdapter.OnTraceRecordListener {

  @BindView(R.id.srl_trace_record)
  SwipeRefreshLayout mSrlTraceRecord;
  @BindView(R.id.rv_trace_record)
  RecyclerView mRvTraceRecord;
  @BindView(R.id.ll_trace_record)
  LinearLayout mLlTraceRecord;
  @BindView(R.id.ll_no_data)
  LinearLayout mLlNoData;

  private TraceRecordAdapter mTraceRecordAdapter;
  private String mProjectId;

  /**
   * Intent extra key for the project id sent with the download request.
   */
  public static final String KEY_PROJECT_ID = "KEY_PROJECT_ID";

  public static void startActivity(Context context, String projectId) {
    Intent intent = new Intent(context, TraceRecordActivity.class);
    intent.putExtra(KEY_PROJECT_ID, projectId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_trace_record);
    ButterKnife.bind(this);
    initView();
    // initView must run first, because initData starts a refresh that uses the swipe layout, and
    // its result fills the adapter.
    initData();
  }

  private void initView() {
    String toolbarTitle = getString(R.string.mine_trace);
    ToolbarUtil.setToolbar(this, toolbarTitle, ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    mRvTraceRecord.setLayoutManager(new LinearLayoutManager(this));
    mTraceRecordAdapter = new TraceRecordAdapter();
    mTraceRecordAdapter.setOnTraceRecordListener(this);
    mRvTraceRecord.setAdapter(mTraceRecordAdapter);
    mSrlTraceRecord.setOnRefreshListener(this);
  }

  private void initData() {
    // The check avoids registering twice, which EventBus rejects.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    mProjectId = getIntent().getStringExtra(KEY_PROJECT_ID);
    // Registration happens before the request so that the completion event cannot be missed.
    updateTraceRecordData();
  }

  @Override
  public void onRefresh() {
    updateTraceRecordData();
  }

  private void updateTraceRecordData() {
    // The spinner stays on until the download-complete event arrives.
    mSrlTraceRecord.setRefreshing(true);
    HttpHelper.getInstance().downloadTraceRecordRequest(mProjectId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * MAIN mode delivers events on the UI thread, so the views can be changed directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getEventBusMessage(EventBusMessageBean eventBusMessageBean) {
    Object messageObject = eventBusMessageBean.getMessageObject();
    switch (eventBusMessageBean.getFlag()) {
      default:
        break;
      case "EVENT_BUS_DOWNLOAD_TRACE_RECORD_COMPLETE":
        mSrlTraceRecord.setRefreshing(false);
        // The list is read from the database for the application's current open project, not for
        // mProjectId.
        List<TraceBean> traceBeanList = TraceSqlManager.getInstance()
            .queryByProjectId(SnMapApplication.getCurrentOpenProject().getID());
        mTraceRecordAdapter.setTraceBeanList(traceBeanList);
        setNoDataVisible();
        // The message object is passed to showResponseToast as is, whatever its type.
        ServiceUtil.showResponseToast(messageObject);
        break;
      case "EVENT_BUS_UPLOAD_TRACE_COMPLETE":
        updateTraceRecordData();
        break;
      case "EVENT_BUS_DELETE_TRACE_COMPLETE":
        // Only a TraceBean payload removes a row; other payloads still produce a toast.
        if (messageObject instanceof TraceBean) {
          TraceBean traceBean = ((TraceBean) messageObject);
          mTraceRecordAdapter.deleteTraceBean(traceBean);
          setNoDataVisible();
        }
        ServiceUtil.showResponseToast(messageObject);
        break;
      case "EVENT_BUS_UPDATE_TRACE_NAME_COMPLETE":
        if (messageObject instanceof TraceBean) {
          TraceBean traceBean = ((TraceBean) messageObject);
          mTraceRecordAdapter.updateTraceName(traceBean);
          // The new name is saved to the local database as well as shown in the adapter.
          TraceSqlManager.getInstance().updateNameByTraceId(traceBean.id, traceBean.name);
        }
        ServiceUtil.showResponseToast(messageObject);
        break;
    }
  }

  /**
   * Shows the empty-state layout when the adapter has zero items and hides it otherwise.
   */
  private void setNoDataVisible() {
    if (mTraceRecordAdapter.getItemCount() > 0) {
      mLlNoData.setVisibility(View.GONE);
    } else {
      mLlNoData.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemClick(TraceBean traceBean) {
    TracePointActivity.startActivity(this, traceBean);
  }

  @Override
  public void onItemLongClick(TraceBean traceBean) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this)
        .setTitle(R.string.tips)
        .setMessage(getString(R.string.delete_trace_tips));
    builder.setPositiveButton(R.string.define, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // A trace with status 0 is removed locally by posting the delete-complete event directly,
        // with no server call. Any other status asks the server to delete it, and the row goes
        // once the server's event arrives.
        if (traceBean.status == 0) {
          EventBusMessageBean eventBusMessageBean = new EventBusMessageBean(
              "EVENT_BUS_DELETE_TRACE_COMPLETE", traceBean);
          EventBus.getDefault().post(eventBusMessageBean);
        } else {
          HttpHelper.getInstance().deleteTraceRequest(traceBean);
        }
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.create().show();
  }

  @Override
  public void onNameEditClick(TraceBean traceBean) {
    TraceNamePop traceNamePop = new TraceNamePop(this, 1, traceBean);
    traceNamePop.showPopInViewCenter(mLlTraceRecord);
  }
}
