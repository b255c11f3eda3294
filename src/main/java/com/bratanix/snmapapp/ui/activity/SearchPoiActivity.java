/*
 * Shows a screen that searches for places near either a point passed in the launch intent or the
 * device's current GPS position, and hands the chosen coordinates back to the caller as an
 * activity result. Typing triggers a paged download through HttpHelper, and the results come back
 * as an EventBus message that fills or extends the list adapter, with refresh and load-more
 * driving the page index. An empty input box shows instead the search history stored in the
 * PoisBeanDao table, which is trimmed to five entries. Picking a history entry or a list item
 * saves it to history and returns its coordinates, and the coordinate pop-up returns a typed point
 * after converting it to WGS-84 when needed. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and it must be registered for the download results to arrive.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.adapter.SearchCoordinateTypeAdapter;
import com.bratanix.snmapapp.adapter.SearchPoiAdapter;
import com.bratanix.snmapapp.bean.dbbean.PoisBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.PoisBeanDao;
import com.bratanix.snmapapp.location.MySrcLocationManager;
import com.bratanix.snmapapp.location.PositionUtil;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.ui.pop.RoutePlanPop;
import com.bratanix.snmapapp.ui.pop.SearchLatlngPop;
import com.bratanix.snmapapp.ui.widget.LabelsView;
import com.bratanix.snmapapp.utils.InputUtil;
import com.bratanix.snmapapp.utils.MapRouteUtil;
import com.bratanix.snmapapp.utils.ServiceUtil;
import com.bratanix.snmapapp.utils.StringUtil;
import com.bratanix.snmapapp.utils.ToolbarUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPoiActivity extends BaseMapShowActivity implements SearchPoiAdapter.OnItemClickListener, SearchLatlngPop.SearchLatlngListener, RoutePlanPop.RoutePlanListener {
    /**
     * Intent extra keys read in initSearchViewAndPoiPositionData; a launch without them falls back
     * to the current GPS position.
     */
    private static final String INTENT_SEARCH_ADDRESS_NAME = "INTENT_SEARCH_ADDRESS_NAME";
    private static final String INTENT_SEARCH_LAT = "INTENT_SEARCH_LAT";
    private static final String INTENT_SEARCH_LNG = "INTENT_SEARCH_LNG";
    /**
     * Request code that callers receive in onActivityResult when a result comes back from this
     * screen.
     */
    public static int REQUEST_CODE_OF_SEARCH_POI = 9029;
    public static String KEY_LAT = "lat";
    public static String KEY_LNG = "lng";
    /**
     * Every coordinate result is sent with this custom code rather than RESULT_OK, so callers have
     * to test for it.
     */
    public static int RESULT_CODE_OF_SEARCH_LATLNG = 13398;
    @BindView(R.id.et_input)
    EditText mEtInput;
    @BindView(R.id.iv_input)
    ImageView mIvInput;
    @BindView(R.id.labels_view)
    LabelsView mLabelsView;
    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;
    @BindView(R.id.ll_list)
    LinearLayout mLlList;
    @BindView(R.id.rv_search_poi)
    XRecyclerView mRvSearchPoi;
    @BindView(R.id.ll_loading)
    LinearLayout mLlLoading;
    @BindView(R.id.ll_search_poi)
    LinearLayout mLlSearchPoi;
    @BindView(R.id.tv_show_tip_for_poi)
    TextView mTvShowTipForPoi;
    @BindView(R.id.tv_toolbar_right)
    TextView mTvToolbarRight;
    private SearchPoiAdapter mSearchPoiAdapter;
    /**
     * Query for the most recent download; it is only replaced by startSearch and reload, so
     * refresh and load-more reuse it.
     */
    private String mSearchText = "";
    /**
     * Passed as the first argument of downloadPoiRequest, next to the page index, on every
     * request.
     */
    private int mRefreshPageNum = 20;
    private int mRefreshPageIndex = 0;
    /**
     * True only while a load-more request is pending; the download-complete handler reads it to
     * append instead of replace, and then clears it.
     */
    private boolean mIsLoadMore = false;
    /**
     * A value of exactly 0 in either coordinate is treated as having no search centre, and
     * startSearch then skips the request.
     */
    private double mCurrentLat = 0;
    private double mCurrentLng = 0;
    private SearchLatlngPop mSearchLatlngPop;
    private RoutePlanPop mRoutePlanPop;
    private PoisBean mPoisBean;

    /**
     * Adds no extras, so the search centres on the current GPS position.
     */
    public static void openActivityForMyLocationNearby(Activity activity) {
        Intent intent = new Intent(activity, SearchPoiActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_OF_SEARCH_POI);
    }

    /**
     * Started for a result too, so a place picked near the given point goes back to the caller.
     */
    public static void openActivityForSearchPointNearby(Activity activity, String addressName, double lat, double lon) {
        Intent intent = new Intent(activity, SearchPoiActivity.class);
        intent.putExtra(INTENT_SEARCH_ADDRESS_NAME, addressName);
        intent.putExtra(INTENT_SEARCH_LAT, lat);
        intent.putExtra(INTENT_SEARCH_LNG, lon);
        activity.startActivityForResult(intent, REQUEST_CODE_OF_SEARCH_POI);
    }

    @Override
    protected MapView findMapViewById() {
        return findViewById(R.id.map_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The map view must exist before its own onCreate is called, which is why this follows
        // setContentView and the binding.
        initMapView(savedInstanceState);
        initSearchViewAndPoiPositionData();
        updateHistorySearchData();
    }

    private void initMapView(Bundle savedInstanceState) {
        if (mMapView == null) {
            return;
        }
        mMapView.onCreate(savedInstanceState);
        // mMapboxMap is filled in only when this callback runs, so requests made before then pass
        // whatever value it holds at that moment.
        mMapView.getMapAsync((mapboxMap) -> {
            this.mMapboxMap = mapboxMap;
        });
    }

    private void initView() {
        ToolbarUtil.setSearchToolbar(this);
        ((TextView) findViewById(R.id.tv_loading)).setText(getString(R.string.loading));
        InputUtil.commonInputSetting(this, mEtInput, mIvInput);
        setInputListener();
        mRvSearchPoi.setLayoutManager(new LinearLayoutManager(this));
        mSearchPoiAdapter = new SearchPoiAdapter();
        mSearchPoiAdapter.setOnItemClickListener(this);
        mRvSearchPoi.setAdapter(mSearchPoiAdapter);
        mRvSearchPoi.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again at page 0 and leaves mIsLoadMore false, so the
                // results replace the list.
                mRefreshPageIndex = 0;
                updatePoiData();
            }

            @Override
            public void onLoadMore() {
                // Load-more sets the flag before the request, so the result handler appends the
                // next page and ends load-more rather than refresh.
                mIsLoadMore = true;
                mRefreshPageIndex++;
                updatePoiData();
            }
        });
    }

    private void setInputListener() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke starts a new search for the full current
                // text.
                SearchPoiActivity.this.startSearch();
            }
        });
    }

    /**
     * Empty input switches back to the history view. Any other text hides the history and shows
     * the list, and it starts a download from page 0 only when a search centre is known.
     */
    private void startSearch() {
        String input = mEtInput.getText().toString();
        if (StringUtil.isEmpty(input)) {
            updateHistorySearchData();
        } else {
            mLlHistory.setVisibility(View.GONE);
            mLlList.setVisibility(View.VISIBLE);
            /**
             * 开始搜索
             */
            if (mCurrentLat == 0 || mCurrentLng == 0) {
                ToastUtils.showShort("暂无附近搜索信息");
                // No request is made here, so the list is shown only if it still holds results
                // from an earlier search.
                getRvHasData();
            } else {
                mSearchText = input;
                mRefreshPageIndex = 0;
                updatePoiData();
            }
        }
    }

    /**
     * Shows the loading view and returns at once. The results and the hiding of the loading view
     * arrive later in getEventBusMessage under the download-complete flag.
     */
    private void updatePoiData() {
        mLlLoading.setVisibility(View.VISIBLE);
        HttpHelper.getInstance().downloadPoiRequest(this, mRefreshPageNum, mRefreshPageIndex, mMapboxMap, new LatLng(mCurrentLat, mCurrentLng),
                mSearchText);
    }

    /**
     * 配置rv是否隐藏
     */
    private void getRvHasData() {
        // The list is hidden when the adapter is missing or empty, so an empty result leaves no
        // blank list on screen.
        if (mSearchPoiAdapter != null && mSearchPoiAdapter.getItemCount() > 0) {
            mRvSearchPoi.setVisibility(View.VISIBLE);
        } else {
            mRvSearchPoi.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化
     */
    private void initSearchViewAndPoiPositionData() {
        Intent intent = getIntent();
        String addressName = intent.getStringExtra(INTENT_SEARCH_ADDRESS_NAME);
        double lat = intent.getDoubleExtra(INTENT_SEARCH_LAT, 0);
        double lng = intent.getDoubleExtra(INTENT_SEARCH_LNG, 0);
        String tipText = "";
        // An address name without a valid point, or a valid point without a name, also falls back
        // to the GPS position.
        if (TextUtils.isEmpty(addressName) || !PositionUtil.isLatlngValid(lat, lng)) {
            setCurLatlng();
            tipText = "搜索当前位置附近";
        } else {
            tipText = "搜索" + addressName + "附近";
            // Hides the toolbar's right text when searching near a point passed in by the caller.
            mTvToolbarRight.setVisibility(View.GONE);
            mCurrentLat = lat;
            mCurrentLng = lng;
        }
        mTvShowTipForPoi.setText(tipText);
    }

    private void setCurLatlng() {
        // The coordinates are copied as they are, so a position of exactly 0 later makes
        // startSearch skip the search.
        LatLng latLng = MySrcLocationManager.getInstance().getCurrentGpsLatlng();
        mCurrentLat = latLng.getLatitude();
        mCurrentLng = latLng.getLongitude();
    }

    /**
     * Rebuilds the history labels from scratch each time, and deletes by hand clear or delete an
     * entry and then call this again to redraw.
     */
    private void updateHistorySearchData() {
        mLabelsView.removeAllViews();
        PoisBeanDao poisBeanDao = ActDaoManager.getInstance(this).getDaoSession().getPoisBeanDao();
        List<PoisBean> historyList = poisBeanDao.queryBuilder().list();
        // With no history the list area is shown with the list itself hidden, which leaves an
        // empty result area.
        if (historyList.size() == 0) {
            mLlHistory.setVisibility(View.GONE);
            mLlList.setVisibility(View.VISIBLE);
            mRvSearchPoi.setVisibility(View.GONE);
        } else {
            mLlHistory.setVisibility(View.VISIBLE);
            mLlList.setVisibility(View.GONE);
            if (historyList.size() > 5) {
                // This deletes everything except the last five items in query order, both in the
                // list and in the database. With eight items the index runs 2, 1, 0, so three are
                // removed. Walking down keeps the lower indices valid while items are removed.
                for (int i = historyList.size() - 5 - 1; i >= 0; i--) {
                    PoisBean poisBean = historyList.get(i);
                    historyList.remove(i);
                    poisBeanDao.delete(poisBean);
                }
            }
            for (PoisBean poisBean : historyList) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_labels_view, mLabelsView, false);
                TextView textView = view.findViewById(R.id.tv_labels_view);
                textView.setText(poisBean.name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A history label behaves like a list pick, so it returns these
                        // coordinates at once.
                        onItemClick(poisBean);
                    }
                });
                ImageView ivClear = view.findViewById(R.id.iv_labels_view);
                ivClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes only this entry and then redraws, and the redraw may switch to
                        // the empty view if nothing is left.
                        poisBeanDao.delete(poisBean);
                        updateHistorySearchData();
                    }
                });
                mLabelsView.addView(view);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(PoisBean poisBean) {
        //收起软件盘
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        ActDaoManager.getInstance(SearchPoiActivity.this).getDaoSession().getPoisBeanDao().insertOrReplace(poisBean);
        String lonlat = poisBean.lonlat;
        // lonlat is split at its first space into the text before and after it, and each part is
        // parsed as a double. For "a b", wgLat becomes "a" and wgLon becomes "b".
        int indexOfSpace = lonlat.indexOf(" ");
        String wgLon = lonlat.substring(indexOfSpace + 1);
        String wgLat = lonlat.substring(0, indexOfSpace);
        double dLon = Double.valueOf(wgLon);
        double dLat = Double.valueOf(wgLat);
        Intent intent = new Intent();
        // The value parsed from after the space goes under KEY_LAT and the value from before it
        // goes under KEY_LNG.
        intent.putExtra(KEY_LAT, dLon);
        intent.putExtra(KEY_LNG, dLat);
        setResult(RESULT_CODE_OF_SEARCH_LATLNG, intent);
        finish();
    }

    @OnClick(R.id.iv_toolbar_right)
    void showSearchLatlngPop() {
        mSearchLatlngPop = new SearchLatlngPop(this, this);
        mSearchLatlngPop.showPopInViewCenter(mLlSearchPoi);
        mSearchLatlngPop.setSelectPointResult(mCurrentLng, mCurrentLat);
    }

    @Override
    public void onSearchLatlng(LatLng latLng, SearchCoordinateTypeAdapter.SearchCoordinateTypeBean searchCoordinateTypeBean) {
        if (searchCoordinateTypeBean.type == 1) {
            PositionUtil.PositionBean positionBean = PositionUtil.gcj02_To_Gps84(latLng.getLatitude(), latLng.getLongitude());
            latLng = new LatLng(positionBean.getWgLat(), positionBean.getWgLon());
        } else if (searchCoordinateTypeBean.type == 2) {
            PositionUtil.PositionBean positionBean = PositionUtil.bd09_To_Gps84(latLng.getLatitude(), latLng.getLongitude());
            latLng = new LatLng(positionBean.getWgLat(), positionBean.getWgLon());
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_LAT, latLng.getLatitude());
        intent.putExtra(KEY_LNG, latLng.getLongitude());
        setResult(RESULT_CODE_OF_SEARCH_LATLNG, intent);
        finish();

    }

    @Override
    public void onRoutePlan(int index) {
        LatLng startLatlng = new LatLng(mCurrentLat, mCurrentLng);

        String lonlat = mPoisBean.lonlat;
        int indexOfSpace = lonlat.indexOf(" ");
        String wgLon = lonlat.substring(indexOfSpace + 1);
        String wgLat = lonlat.substring(0, indexOfSpace);
        double dLon = Double.valueOf(wgLon);
        double dLat = Double.valueOf(wgLat);
        // The part after the space is passed as the first LatLng argument, which is latitude.
        LatLng endLatlng = new LatLng(dLon, dLat);
        if (index == 0) {
            MapRouteUtil.goAmapRoute(this, startLatlng, endLatlng, mPoisBean.name);
        } else if (index == 1) {
            MapRouteUtil.goBaiduRoute(this, startLatlng, endLatlng, mPoisBean.name);
        } else {
            MapRouteUtil.goTencentRoute(this, startLatlng, endLatlng, mPoisBean.name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1:
                        Bundle bundle = data.getExtras();
                        double lng = bundle.getDouble("lng", 0);
                        double lat = bundle.getDouble("lat", 0);
                        mSearchLatlngPop.setSelectPointResult(lng, lat);
                        break;
                }
            }
        }

    }


    @OnClick(R.id.tv_delete_history)
    void deleteHistory() {
        // Clears the whole history table, and the redraw that follows then shows the empty view.
        ActDaoManager.getInstance(this).getDaoSession().getPoisBeanDao().deleteAll();
        updateHistorySearchData();
    }

    @OnClick(R.id.iv_reload)
    void reload() {
        setSearchData();
        mRefreshPageIndex = 0;
        updatePoiData();
    }

    private void setSearchData() {
        mSearchText = mEtInput.getText().toString();
        setCurLatlng();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusMessage(EventBusMessageBean messageBean) {
        Object obj = messageBean.getMessageObject();
        switch (messageBean.getFlag()) {
            case "EVENT_BUS_DOWNLOAD_POI_COMPLETE":
                mLlLoading.setVisibility(View.GONE);
                //加载到数据
                if (obj instanceof ArrayList) {
                    ArrayList searchPoiBeanList = (ArrayList) obj;
                    if (!mIsLoadMore) {
                        mSearchPoiAdapter.setSearchPoiBeanList(searchPoiBeanList);
                    } else {
                        mSearchPoiAdapter.addSearchPoiBeanList(searchPoiBeanList);
                    }
                }
                // Called for every payload, including list results, so ServiceUtil decides which
                // responses produce a message.
                ServiceUtil.showResponseToast(obj);
                // The same flag as above decides which spinner to stop. It is cleared only after
                // load-more, so the next result is treated as a refresh.
                if (!mIsLoadMore) {
                    mRvSearchPoi.refreshComplete();
                } else {
                    mRvSearchPoi.loadMoreComplete();
                    mIsLoadMore = false;
                }
                getRvHasData();
                break;
        }
    }
}
