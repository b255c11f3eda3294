/*
 * Shows a bottom-anchored dialog for drilling down through up to five levels of options, with one
 * RecyclerView per level and a row of five title tabs above the lists. All data comes from an
 * OnLevelOptionDataSetListener. showDialog pulls the level-1 list, and each item click on level N
 * (1 to 4) asks the listener for level N+1 and passes the result to the matching
 * refreshLevel…AndRefreshUI method. That method swaps in the list, shows only that level's
 * RecyclerView, reveals the tabs up to that level and marks the active tab red. With a listener
 * set, picking a level-5 item or confirming an item at any level through the adapter's
 * use-this-option callback reports the item and dismisses the dialog, while tapping a tab only
 * switches which list is shown.
 */
package com.bratanix.multilevelselectlinkdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the close icon and the five title tabs in its own onClick, which setListener
 * registers on each of those views.
 */
public class MultiLevelSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Log tag for the errors the refresh methods write when the listener returns a null or empty
     * list.
     */
    private static final String TAG = "MultiLevelSelectDialog";

    /**
     * Used for colors, the screen height, toasts, and for building the adapters and layout
     * managers.
     */
    private Context mContext;

    /**
     * Close icon; a tap dismisses the dialog without reporting any selection to the listener.
     */
    private ImageView mIvDismissDialog;
    /**
     * Level tabs: the active tab is painted theme_red and the rest theme_black. A tab shows the
     * name chosen at its level once the next level has loaded, and the refresh methods set tabs
     * deeper than the current level to GONE, so they cannot be tapped.
     */
    private TextView mTvLevel1Title;
    private TextView mTvLevel2Title;
    private TextView mTvLevel3Title;
    private TextView mTvLevel4Title;
    private TextView mTvLevel5Title;
    /**
     * One list per level; the refresh methods and onClick each leave exactly one of these VISIBLE
     * and the other four GONE.
     */
    private RecyclerView mRvLevel1OptionList;
    private RecyclerView mRvLevel2OptionList;
    private RecyclerView mRvLevel3OptionList;
    private RecyclerView mRvLevel4OptionList;
    private RecyclerView mRvLevel5OptionList;

    /**
     * Built once in initRecyclerView and later given new data through replaceDataAndRefresh rather
     * than being recreated.
     */
    private LevelOptionAdapter mLevel1OptionAdapter;
    private LevelOptionAdapter mLevel2OptionAdapter;
    private LevelOptionAdapter mLevel3OptionAdapter;
    private LevelOptionAdapter mLevel4OptionAdapter;
    private LevelOptionAdapter mLevel5OptionAdapter;

    /**
     * Source of every level's data and receiver of the final choice; while it is null, item clicks
     * and confirmations do nothing and showDialog returns without showing.
     */
    private OnLevelOptionDataSetListener mOnLevelOptionDataSetListener;
    /**
     * Start empty and are replaced by reference only when a non-empty list arrives, so a null or
     * empty result never overwrites data already on screen.
     */
    private List<LevelOptionBean> mLevel1OptionBeanList = new ArrayList<>();
    private List<LevelOptionBean> mLevel2OptionBeanList = new ArrayList<>();
    private List<LevelOptionBean> mLevel3OptionBeanList = new ArrayList<>();
    private List<LevelOptionBean> mLevel4OptionBeanList = new ArrayList<>();
    private List<LevelOptionBean> mLevel5OptionBeanList = new ArrayList<>();

    /**
     * 构造方法，传入mOnLevelOptionDataSetListener
     *
     * @param mOnLevelOptionDataSetListener mOnLevelOptionDataSetListener
     */
    public MultiLevelSelectDialog(Context context, OnLevelOptionDataSetListener mOnLevelOptionDataSetListener) {
        // initView below must run before initRecyclerView and setListener, since both use the view
        // fields it fills. Position, size and animation are set later in showDialog, not here.
        super(context, R.style.MultiLevelSelectDialogTheme);

        mContext = context;

        this.mOnLevelOptionDataSetListener = mOnLevelOptionDataSetListener;

        // 获取dialog要展示的view
        View dialogView = View.inflate(context, R.layout.dialog_multi_level_select, null);
        // 载入dialog的视图
        setContentView(dialogView);
        // 点击对话框外部时可取消
        setCanceledOnTouchOutside(true);

        // 初始化View
        initView(dialogView);

        // 初始化RecyclerView
        initRecyclerView();

        // 设置一些控件的监听器
        setListener();
    }

    /**
     * Builds the dialog without a data listener; setOnLevelOptionDataSetListener has to be called
     * before showDialog, which otherwise returns without doing anything.
     */
    public MultiLevelSelectDialog(Context context) {
        this(context, null);
    }

    /**
     * The adapters' callbacks read this field on every click, so a new listener takes effect on
     * the next click without rebuilding any adapter.
     */
    public void setOnLevelOptionDataSetListener(OnLevelOptionDataSetListener mOnLevelOptionDataSetListener) {
        this.mOnLevelOptionDataSetListener = mOnLevelOptionDataSetListener;
    }

    /**
     * 设置从一级到五级对应的条目是否显示选中此级别按钮
     *
     * @param isShowThisLevelButtonArray 从一级到五级对应的条目是否显示选中此级别按钮，元素为false不显示，为true显示
     */
    public void setIsShowThisLevelButton(boolean[] isShowThisLevelButtonArray) {
        // A missing index counts as false, so a short array turns the button off on the remaining
        // levels. For example, {true, false} enables it on level 1 only and disables it on levels
        // 2 to 5; entries past index 4 are ignored.
        if (isShowThisLevelButtonArray.length > 0 && isShowThisLevelButtonArray[0]) {
            mLevel1OptionAdapter.setShowUseThisOptionButton(true);
        } else {
            mLevel1OptionAdapter.setShowUseThisOptionButton(false);
        }

        if (isShowThisLevelButtonArray.length > 1 && isShowThisLevelButtonArray[1]) {
            mLevel2OptionAdapter.setShowUseThisOptionButton(true);
        } else {
            mLevel2OptionAdapter.setShowUseThisOptionButton(false);
        }

        if (isShowThisLevelButtonArray.length > 2 && isShowThisLevelButtonArray[2]) {
            mLevel3OptionAdapter.setShowUseThisOptionButton(true);
        } else {
            mLevel3OptionAdapter.setShowUseThisOptionButton(false);
        }

        if (isShowThisLevelButtonArray.length > 3 && isShowThisLevelButtonArray[3]) {
            mLevel4OptionAdapter.setShowUseThisOptionButton(true);
        } else {
            mLevel4OptionAdapter.setShowUseThisOptionButton(false);
        }

        if (isShowThisLevelButtonArray.length > 4 && isShowThisLevelButtonArray[4]) {
            mLevel5OptionAdapter.setShowUseThisOptionButton(true);
        } else {
            mLevel5OptionAdapter.setShowUseThisOptionButton(false);
        }
    }

    /**
     * All six views share this dialog's onClick, which tells them apart by view id.
     */
    private void setListener() {
        mIvDismissDialog.setOnClickListener(this);
        mTvLevel1Title.setOnClickListener(this);
        mTvLevel2Title.setOnClickListener(this);
        mTvLevel3Title.setOnClickListener(this);
        mTvLevel4Title.setOnClickListener(this);
        mTvLevel5Title.setOnClickListener(this);
    }

    /**
     * Wires the five levels into a chain: an item click at levels 1 to 4 fetches the next level
     * from the listener and hands it, with the clicked item, to the next refresh method. Level 5
     * has no next level, so its item click reports the final choice and closes.
     */
    private void initRecyclerView() {
        mLevel1OptionAdapter = new LevelOptionAdapter(mContext, mLevel1OptionBeanList);
        mLevel1OptionAdapter.setOnLevelOptionClickListener(new LevelOptionAdapter.OnLevelOptionClickListener() {
            @Override
            public void onLevelOptionItemClick(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    // 一级列表选中后，调用接口回调函数去获取二级列表的数据。
                    List<LevelOptionBean> mLevel2OptionBeanList = mOnLevelOptionDataSetListener.onLevel1BeanSelectedAndGetLevel2DataList(mLevelOptionBean);
                    // The local list shadows the field of the same name; the field itself is only
                    // updated inside the refresh call, after that method has checked the list is
                    // non-empty.
                    refreshLevel2DataListAndRefreshUI(mLevel2OptionBeanList, mLevelOptionBean);
                }
            }

            @Override
            public void onSureToUseThisLevelOptionItem(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    // Confirming ends the selection at once, whatever deeper levels exist; without
                    // a listener the click is ignored and the dialog stays open.
                    mOnLevelOptionDataSetListener.onSureToUseThisLevelOptionItem(mLevelOptionBean);
                    // 关闭弹窗
                    dismiss();
                }
            }
        });
        // Each list gets its own vertical LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        mRvLevel1OptionList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvLevel1OptionList.setAdapter(mLevel1OptionAdapter);

        mLevel2OptionAdapter = new LevelOptionAdapter(mContext, mLevel2OptionBeanList);
        mLevel2OptionAdapter.setOnLevelOptionClickListener(new LevelOptionAdapter.OnLevelOptionClickListener() {
            @Override
            public void onLevelOptionItemClick(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    // 二级列表选中后，调用接口回调函数去获取三级列表的数据。
                    List<LevelOptionBean> mLevel3OptionBeanList = mOnLevelOptionDataSetListener.onLevel2BeanSelectedAndGetLevel3DataList(mLevelOptionBean);
                    // Same step one level down: the item chosen at level 2 decides the level-3
                    // data.
                    refreshLevel3DataListAndRefreshUI(mLevel3OptionBeanList, mLevelOptionBean);
                }
            }

            @Override
            public void onSureToUseThisLevelOptionItem(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    mOnLevelOptionDataSetListener.onSureToUseThisLevelOptionItem(mLevelOptionBean);
                    // 关闭弹窗
                    dismiss();
                }
            }
        });
        mRvLevel2OptionList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvLevel2OptionList.setAdapter(mLevel2OptionAdapter);

        mLevel3OptionAdapter = new LevelOptionAdapter(mContext, mLevel3OptionBeanList);
        mLevel3OptionAdapter.setOnLevelOptionClickListener(new LevelOptionAdapter.OnLevelOptionClickListener() {
            @Override
            public void onLevelOptionItemClick(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    // 三级列表选中后，调用接口回调函数去获取四级列表的数据。
                    List<LevelOptionBean> mLevel4OptionBeanList = mOnLevelOptionDataSetListener.onLevel3BeanSelectedAndGetLevel4DataList(mLevelOptionBean);
                    refreshLevel4DataListAndRefreshUI(mLevel4OptionBeanList, mLevelOptionBean);
                }
            }

            @Override
            public void onSureToUseThisLevelOptionItem(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    mOnLevelOptionDataSetListener.onSureToUseThisLevelOptionItem(mLevelOptionBean);
                    // 关闭弹窗
                    dismiss();
                }
            }
        });
        mRvLevel3OptionList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvLevel3OptionList.setAdapter(mLevel3OptionAdapter);

        mLevel4OptionAdapter = new LevelOptionAdapter(mContext, mLevel4OptionBeanList);
        mLevel4OptionAdapter.setOnLevelOptionClickListener(new LevelOptionAdapter.OnLevelOptionClickListener() {
            @Override
            public void onLevelOptionItemClick(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    // 四级列表选中后，调用接口回调函数去获取五级列表的数据。
                    List<LevelOptionBean> mLevel5OptionBeanList = mOnLevelOptionDataSetListener.onLevel4BeanSelectedAndGetLevel5DataList(mLevelOptionBean);
                    // Last step of the chain; after this only level 5's own item click or a
                    // confirmation can end the selection.
                    refreshLevel5DataListAndRefreshUI(mLevel5OptionBeanList, mLevelOptionBean);
                }
            }

            @Override
            public void onSureToUseThisLevelOptionItem(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    mOnLevelOptionDataSetListener.onSureToUseThisLevelOptionItem(mLevelOptionBean);
                    // 关闭弹窗
                    dismiss();
                }
            }
        });
        mRvLevel4OptionList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvLevel4OptionList.setAdapter(mLevel4OptionAdapter);

        mLevel5OptionAdapter = new LevelOptionAdapter(mContext, mLevel5OptionBeanList);
        mLevel5OptionAdapter.setOnLevelOptionClickListener(new LevelOptionAdapter.OnLevelOptionClickListener() {
            @Override
            public void onLevelOptionItemClick(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    // A plain item click at the last level is itself the final choice, reported
                    // through onLevel5BeanSelected rather than onSureToUseThisLevelOptionItem.
                    mOnLevelOptionDataSetListener.onLevel5BeanSelected(mLevelOptionBean);
                    // 关闭弹窗
                    dismiss();
                }
            }

            @Override
            public void onSureToUseThisLevelOptionItem(LevelOptionBean mLevelOptionBean) {
                if (mOnLevelOptionDataSetListener != null) {
                    mOnLevelOptionDataSetListener.onSureToUseThisLevelOptionItem(mLevelOptionBean);
                    // 关闭弹窗
                    dismiss();
                }
            }
        });
        mRvLevel5OptionList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvLevel5OptionList.setAdapter(mLevel5OptionAdapter);
    }

    /**
     * 刷新二级数据集合，刷新二级列表数据，并刷新dialog的UI
     *
     * @param mLevel2OptionBeanList 二级数据集合
     * @param mLevelOptionBean      一级选中的条目
     */
    public void refreshLevel2DataListAndRefreshUI(List<LevelOptionBean> mLevel2OptionBeanList, LevelOptionBean mLevelOptionBean) {
        // Null or empty data leaves the dialog exactly as it was: level 1 stays on screen and the
        // clicked item is not written into any tab. The only trace of the failure is a log entry.
        if (mLevel2OptionBeanList != null && !mLevel2OptionBeanList.isEmpty()) {
            // The adapter receives the same list reference that the field now holds.
            this.mLevel2OptionBeanList = mLevel2OptionBeanList;
            mLevel2OptionAdapter.replaceDataAndRefresh(this.mLevel2OptionBeanList);

            // Only level 2's list shows, and tabs 3 to 5 are hidden, so deeper choices from an
            // earlier pass drop out of the tab row when the user picks again at level 1.
            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.VISIBLE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));

            mTvLevel1Title.setVisibility(View.VISIBLE);
            mTvLevel2Title.setVisibility(View.VISIBLE);
            mTvLevel3Title.setVisibility(View.GONE);
            mTvLevel4Title.setVisibility(View.GONE);
            mTvLevel5Title.setVisibility(View.GONE);

            // mLevelOptionBean must not be null, since its name is read. The level-1 tab takes the
            // chosen item's name, and the level-2 tab shows the prompt "请选择" (please select) until
            // a level-2 item is picked.
            mTvLevel1Title.setText(mLevelOptionBean.getName());
            mTvLevel2Title.setText("请选择");
        } else {
            Log.e(TAG, "二级列表数据为空");
        }
    }

    /**
     * 刷新三级数据集合，刷新三级列表数据，并刷新dialog的UI
     *
     * @param mLevel3OptionBeanList 三级数据集合
     * @param mLevelOptionBean      二级选中的条目
     */
    public void refreshLevel3DataListAndRefreshUI(List<LevelOptionBean> mLevel3OptionBeanList, LevelOptionBean mLevelOptionBean) {
        // Same flow one level down: on success level 3 becomes the visible list and the red tab,
        // tabs 1 to 3 show and tabs 4 and 5 hide. On null or empty data, level 2 stays on screen.
        if (mLevel3OptionBeanList != null && !mLevel3OptionBeanList.isEmpty()) {
            this.mLevel3OptionBeanList = mLevel3OptionBeanList;
            mLevel3OptionAdapter.replaceDataAndRefresh(this.mLevel3OptionBeanList);

            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.VISIBLE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));

            mTvLevel1Title.setVisibility(View.VISIBLE);
            mTvLevel2Title.setVisibility(View.VISIBLE);
            mTvLevel3Title.setVisibility(View.VISIBLE);
            mTvLevel4Title.setVisibility(View.GONE);
            mTvLevel5Title.setVisibility(View.GONE);

            // Tab 1 keeps the name written by the level-2 refresh; only tab 2 receives the newly
            // chosen name.
            mTvLevel2Title.setText(mLevelOptionBean.getName());
            mTvLevel3Title.setText("请选择");
        } else {
            Log.e(TAG, "三级列表数据为空");
        }
    }

    /**
     * 刷新四级数据集合，刷新四级列表数据，并刷新dialog的UI
     *
     * @param mLevel4OptionBeanList 四级数据集合
     * @param mLevelOptionBean      三级选中的条目
     */
    public void refreshLevel4DataListAndRefreshUI(List<LevelOptionBean> mLevel4OptionBeanList, LevelOptionBean mLevelOptionBean) {
        // Null or empty level-4 data keeps level 3 on screen unchanged and only logs an error.
        if (mLevel4OptionBeanList != null && !mLevel4OptionBeanList.isEmpty()) {
            this.mLevel4OptionBeanList = mLevel4OptionBeanList;
            mLevel4OptionAdapter.replaceDataAndRefresh(this.mLevel4OptionBeanList);

            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.VISIBLE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));

            mTvLevel1Title.setVisibility(View.VISIBLE);
            mTvLevel2Title.setVisibility(View.VISIBLE);
            mTvLevel3Title.setVisibility(View.VISIBLE);
            mTvLevel4Title.setVisibility(View.VISIBLE);
            mTvLevel5Title.setVisibility(View.GONE);

            // The level-3 name goes into tab 3, and tab 4 shows the prompt until a level-4 item is
            // chosen.
            mTvLevel3Title.setText(mLevelOptionBean.getName());
            mTvLevel4Title.setText("请选择");
        } else {
            Log.e(TAG, "四级列表数据为空");
        }
    }

    /**
     * 刷新五级数据集合，刷新五级列表数据，并刷新dialog的UI
     *
     * @param mLevel5OptionBeanList 五级数据集合
     * @param mLevelOptionBean      四级选中的条目
     */
    public void refreshLevel5DataListAndRefreshUI(List<LevelOptionBean> mLevel5OptionBeanList, LevelOptionBean mLevelOptionBean) {
        // At level 5 all five tabs are visible, the level-5 list is shown and tab 5 is red.
        if (mLevel5OptionBeanList != null && !mLevel5OptionBeanList.isEmpty()) {
            this.mLevel5OptionBeanList = mLevel5OptionBeanList;
            mLevel5OptionAdapter.replaceDataAndRefresh(this.mLevel5OptionBeanList);

            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.VISIBLE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));

            mTvLevel1Title.setVisibility(View.VISIBLE);
            mTvLevel2Title.setVisibility(View.VISIBLE);
            mTvLevel3Title.setVisibility(View.VISIBLE);
            mTvLevel4Title.setVisibility(View.VISIBLE);
            mTvLevel5Title.setVisibility(View.VISIBLE);

            // Tabs 1 to 3 keep the names written by the earlier refreshes; tab 4 takes the level-4
            // choice.
            mTvLevel4Title.setText(mLevelOptionBean.getName());
            mTvLevel5Title.setText("请选择");
        } else {
            Log.e(TAG, "五级列表数据为空");
        }
    }

    /**
     * 展示dialog
     */
    public void showDialog() {
        // Without a listener there is no level-1 data, so the call returns silently, neither
        // showing the dialog nor warning.
        if (mOnLevelOptionDataSetListener == null) {
            return;
        }

        // 从接口对象中获取一级的数据
        List<LevelOptionBean> mLevel1OptionBeanList = mOnLevelOptionDataSetListener.getLevel1DataList();

        // 数据获取成功后展示dialog
        if (mLevel1OptionBeanList != null && !mLevel1OptionBeanList.isEmpty()) {
            // Level-1 data is fetched again on every call, so the first list follows the
            // listener's current data. Tab texts and list visibility from an earlier opening are
            // not reset here.
            this.mLevel1OptionBeanList = mLevel1OptionBeanList;
            mLevel1OptionAdapter.replaceDataAndRefresh(this.mLevel1OptionBeanList);
        } else {
            // With no level-1 data the dialog is not shown; a long toast asks for the data to be
            // initialized first.
            Toast.makeText(mContext, "请先初始化数据", Toast.LENGTH_LONG).show();
            return;
        }

        // 设置Dialog位置在底部
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            // If no window is available the dialog is not shown; the level-1 data has already been
            // loaded into its adapter by this point.
            Toast.makeText(mContext, "window获取异常", Toast.LENGTH_LONG).show();
            return;
        }
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 宽度占满全屏
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is half the display height in pixels, using integer division. For example, a
        // 1920-pixel display gives a 960-pixel dialog, and a 2339-pixel display gives 1169.
        p.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
        // 添加动画
        dialogWindow.setWindowAnimations(R.style.MultiLevelSelectDialogBottomInStyle);
        // 设置参数
        dialogWindow.setAttributes(p);

        // Gravity, size and animation are all applied before show, so the first appearance already
        // slides in from the bottom at the set size.
        show();
    }

    /**
     * Looks up every view by id in the inflated layout; every other method uses these fields, so
     * this has to run first.
     */
    private void initView(View dialogView) {
        mIvDismissDialog = dialogView.findViewById(R.id.iv_dismiss_dialog);
        mTvLevel1Title = dialogView.findViewById(R.id.tv_level_1_title);
        mTvLevel2Title = dialogView.findViewById(R.id.tv_level_2_title);
        mTvLevel3Title = dialogView.findViewById(R.id.tv_level_3_title);
        mTvLevel4Title = dialogView.findViewById(R.id.tv_level_4_title);
        mTvLevel5Title = dialogView.findViewById(R.id.tv_level_5_title);
        mRvLevel1OptionList = dialogView.findViewById(R.id.rv_level_1_option_list);
        mRvLevel2OptionList = dialogView.findViewById(R.id.rv_level_2_option_list);
        mRvLevel3OptionList = dialogView.findViewById(R.id.rv_level_3_option_list);
        mRvLevel4OptionList = dialogView.findViewById(R.id.rv_level_4_option_list);
        mRvLevel5OptionList = dialogView.findViewById(R.id.rv_level_5_option_list);
    }

    @Override
    public void onClick(View view) {
        // Only the six views registered in setListener reach here; any other id falls through and
        // nothing changes.
        int intId = view.getId();
        if (intId == R.id.iv_dismiss_dialog) {
            dismiss();
        } else if (intId == R.id.tv_level_1_title) {
            // Tab taps only switch the visible list and the red tab. Data, tab texts and tab
            // visibility stay as the refresh methods left them, so the user can go back to a level
            // and choose again.
            mRvLevel1OptionList.setVisibility(View.VISIBLE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
        } else if (intId == R.id.tv_level_2_title) {
            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.VISIBLE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
        } else if (intId == R.id.tv_level_3_title) {
            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.VISIBLE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
        } else if (intId == R.id.tv_level_4_title) {
            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.VISIBLE);
            mRvLevel5OptionList.setVisibility(View.GONE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
        } else if (intId == R.id.tv_level_5_title) {
            mRvLevel1OptionList.setVisibility(View.GONE);
            mRvLevel2OptionList.setVisibility(View.GONE);
            mRvLevel3OptionList.setVisibility(View.GONE);
            mRvLevel4OptionList.setVisibility(View.GONE);
            mRvLevel5OptionList.setVisibility(View.VISIBLE);

            mTvLevel1Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel2Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel3Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel4Title.setTextColor(mContext.getResources().getColor(R.color.theme_black));
            mTvLevel5Title.setTextColor(mContext.getResources().getColor(R.color.theme_red));
        }
    }
}
