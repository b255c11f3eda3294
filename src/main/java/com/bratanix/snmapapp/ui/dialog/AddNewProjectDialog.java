/*
 * Dialog for creating a new project: the user types a name and an optional remark, picks solo or
 * team work in a radio group, and may choose a version from a tree fetched from the server or keep
 * the preset one. Tapping the version text fetches the version list, converts it into
 * LevelOptionBean nodes and shows a MultiLevelSelectDialog. A leaf or confirmed choice there is
 * written into mCurrentSelectVersionId and mCurrentSelectVersionName. Tapping the start button
 * builds a ProjectBean from the inputs and that selection and sends it to the server. On a
 * successful reply the bean gets the returned id, is stored through ProjectBeanDao and posted on
 * EventBus, and the dialog is cleared and closed on the UI thread.
 */
package com.bratanix.snmapapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bratanix.multilevelselectlinkdialog.LevelOptionBean;
import com.bratanix.multilevelselectlinkdialog.MultiLevelSelectDialog;
import com.bratanix.multilevelselectlinkdialog.OnLevelOptionDataSetListener;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.SnMapApplication;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.jsonbean.get.GetSystemProfessionVersionBean;
import com.bratanix.snmapapp.bean.normalbean.EventBusMessageBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.net.HttpHelper;
import com.bratanix.snmapapp.net.ServiceReturnBean;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.bratanix.snmapapp.utils.MultiClickUtil;
import com.bratanix.snmapapp.utils.SpUtil;
import com.bratanix.snmapapp.utils.StringUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddNewProjectDialog extends Dialog {

    /**
     * Preset version id and name used when the user never opens the version picker;
     * dialogSelectToUseThisLevelBeanAndAddToList overwrites both together.
     */
    private static final String VERSION_ID_FOR_标准版 = "fce8f930-d493-11eb-89af-000c2977b7fd";

    private static final String VERSION_NAME_FOR_标准版 = "标准版";

    /**
     * Cast to Activity for runOnUiThread, so the dialog must be created with an Activity context
     * or those casts throw ClassCastException.
     */
    Context mContext;

    private EditText mEtInputNewProjectName;
    private EditText mEtInputNewProjectRemark;
    private RadioGroup mRgSelectProjectType;
    private Button mBtnStartNewProject;

    private TextView mTvClickToSelectProjectVersion;
    /**
     * Built lazily after the first fetch that returns data, then reused, so later taps show the
     * same tree without another request.
     */
    private MultiLevelSelectDialog mSelectOfficialNationalAreaDialog;

    private String mCurrentSelectVersionId = VERSION_ID_FOR_标准版;
    private String mCurrentSelectVersionName = VERSION_NAME_FOR_标准版;

    private Gson mGson = new Gson();

    /**
     * setListener must run after initView, because it attaches listeners to the view fields that
     * initView fills; calling it earlier would throw NullPointerException.
     */
    public AddNewProjectDialog(Context context) {
        super(context);
        mContext = context;
        View view = View.inflate(context, R.layout.dialog_add_new_project, null);
        this.setContentView(view);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        setDialogWidthAndHeight(this);
        initView(view);
        setListener();
    }

    /**
     * 设置对话框的宽度
     *
     * @param dialog
     */
    private void setDialogWidthAndHeight(Dialog dialog) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        int densityDpi = displayMetrics.densityDpi;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width minus 20dp: on a 1080-pixel-wide screen at density 3 the
        // dialog is 1080 - 60 = 1020 pixels wide, and the height follows the content.
        lp.width = screenWidth - SizeUtils.dp2px(20);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 获取服务器上系统行业版本列表
     *
     * @param resultListener
     */
    private void getServerSystemProfessionVersionList(OnGetSystemProfessionVersionListResultListener resultListener) {
        // Only the success path is posted through runOnUiThread before it reaches the listener.
        HttpHelper.getInstance().getSystemProfessionVersionList(new HttpHelper.JsonCallback() {
            @Override
            public void onParseSuccess(JsonObject jsonObject) {
                Log.e("onParseSuccess", jsonObject.toString());
                ServiceReturnBean returnBean = new ServiceReturnBean(jsonObject);
                // Both ServiceReturnBean flags must hold; otherwise resultDescription is appended
                // to the failure text passed to onFail.
                if (returnBean.isSuccess && returnBean.resultState) {
                    //查询结果成功
                    JsonArray jsonArray = returnBean.resultValue.getAsJsonArray();

                    // An anonymous TypeToken subclass keeps the generic element type, so Gson can
                    // build a List of GetSystemProfessionVersionBean from the array.
                    Type typeForList = new TypeToken<List<GetSystemProfessionVersionBean>>() {
                    }.getType();

                    List<GetSystemProfessionVersionBean> versionBeanList = mGson.fromJson(jsonArray, typeForList);
                    // A null result is reported through onFail, while an empty list still goes to
                    // onSuccess, which shows its own message for it.
                    if (versionBeanList != null) {
                        ((Activity) mContext).runOnUiThread(() -> {
                            if (resultListener != null) {
                                resultListener.onSuccess(versionBeanList);
                            }
                        });
                    } else {
                        if (resultListener != null) {
                            resultListener.onFail("获取版本列表失败，数据异常");
                        }
                    }
                } else {
                    //查询结果失败
                    if (resultListener != null) {
                        String failReason = "获取版本列表失败\n——" + returnBean.resultDescription;
                        resultListener.onFail(failReason);
                    }
                }
            }

            @Override
            public void onParseError(String call, Exception e) {
                // Parse and network failures both end in onFail with a fixed message, so the
                // caller shows a toast and leaves mSelectOfficialNationalAreaDialog null, which
                // lets the next tap retry the request.
                Log.e("onParseError", e.toString());
                //数据解析异常
                if (resultListener != null) {
                    resultListener.onFail("获取区划列表失败\n" + "响应值异常");
                }
            }

            @Override
            public void onRequestFailure(Call call, Exception e) {
                Log.e("onRequestFailure", e.toString());
                //网络请求异常
                if (resultListener != null) {
                    resultListener.onFail("获取区划列表失败\n" + "网络异常");
                }
            }
        });
    }

    /**
     * 版本列表数据转化为 LevelOptionBean 类型组合
     *
     * @param versionBeanList
     * @return
     */
    private List<LevelOptionBean> versionBeanList2LevelOptionBeanList(List<GetSystemProfessionVersionBean> versionBeanList) {
        // Recurses depth-first over CHILDREN, copying ID and PROFESSIONNAME into each node, and a
        // leaf gets an empty list rather than null. For example, a version with two childless
        // children becomes one node whose list holds two nodes, each with an empty list. An empty
        // input gives an empty result.
        List<LevelOptionBean> levelOptionBeanList = new ArrayList<>();
        for (GetSystemProfessionVersionBean versionBean : versionBeanList) {
            String id = versionBean.getID();
            String professionName = versionBean.getPROFESSIONNAME();
            List<GetSystemProfessionVersionBean> children = versionBean.getCHILDREN();
            List<LevelOptionBean> levelOptionBeanChildrenList = new ArrayList<>();
            if (children != null && !children.isEmpty()) {
                levelOptionBeanChildrenList = versionBeanList2LevelOptionBeanList(children);
            }
            //所有版本的显示等级都设为0
            LevelOptionBean levelOptionBean = new LevelOptionBean(id, professionName, 0, levelOptionBeanChildrenList);
            levelOptionBeanList.add(levelOptionBean);
        }
        return levelOptionBeanList;
    }

    /**
     * 初始化或展示选择版本对话框
     */
    private void initOrShowSelectFilterAreaDialog() {
        // The first tap fetches and builds the picker, and later taps only show the cached one;
        // until a fetch returns data, each tap sends a new request.
        if (mSelectOfficialNationalAreaDialog == null) {
            getServerSystemProfessionVersionList(new OnGetSystemProfessionVersionListResultListener() {
                @Override
                public void onSuccess(List<GetSystemProfessionVersionBean> versionBeanList) {
                    // A null or empty list ends here with a toast and leaves the picker unbuilt.
                    if (versionBeanList == null || versionBeanList.isEmpty()) {
                        ToastUtils.showShort("暂无版本数据");
                        return;
                    }

                    List<LevelOptionBean> levelOptionBeanList = versionBeanList2LevelOptionBeanList(versionBeanList);
                    if (levelOptionBeanList != null && !levelOptionBeanList.isEmpty()) {
                        mSelectOfficialNationalAreaDialog =
                                new MultiLevelSelectDialog(mContext, new OnLevelOptionDataSetListener() {
                                    @Override
                                    public List<LevelOptionBean> getLevel1DataList() {
                                        return levelOptionBeanList;
                                    }

                                    @Override
                                    public List<LevelOptionBean> onLevel1BeanSelectedAndGetLevel2DataList(LevelOptionBean level1Bean) {
                                        // Each level callback returns the children to show at the
                                        // next level. A node with no children is a final choice,
                                        // so it is applied at once and null is returned to stop
                                        // descending. Level 5 has nothing below it, so
                                        // onLevel5BeanSelected applies its bean directly.
                                        List<LevelOptionBean> children = level1Bean.getChildren();
                                        if (children != null && !children.isEmpty()) {
                                            return children;
                                        } else {
                                            //该级条目是最后一级，需要手动执行点击事件回调
                                            dialogSelectToUseThisLevelBeanAndAddToList(level1Bean);
                                            return null;
                                        }
                                    }

                                    @Override
                                    public List<LevelOptionBean> onLevel2BeanSelectedAndGetLevel3DataList(LevelOptionBean level2Bean) {
                                        List<LevelOptionBean> children = level2Bean.getChildren();
                                        if (children != null && !children.isEmpty()) {
                                            return children;
                                        } else {
                                            //该级条目是最后一级，需要手动执行点击事件回调
                                            dialogSelectToUseThisLevelBeanAndAddToList(level2Bean);
                                            return null;
                                        }
                                    }

                                    @Override
                                    public List<LevelOptionBean> onLevel3BeanSelectedAndGetLevel4DataList(LevelOptionBean level3Bean) {
                                        List<LevelOptionBean> children = level3Bean.getChildren();
                                        if (children != null && !children.isEmpty()) {
                                            return children;
                                        } else {
                                            //该级条目是最后一级，需要手动执行点击事件回调
                                            dialogSelectToUseThisLevelBeanAndAddToList(level3Bean);
                                            return null;
                                        }
                                    }

                                    @Override
                                    public List<LevelOptionBean> onLevel4BeanSelectedAndGetLevel5DataList(LevelOptionBean level4Bean) {
                                        List<LevelOptionBean> children = level4Bean.getChildren();
                                        if (children != null && !children.isEmpty()) {
                                            return children;
                                        } else {
                                            //该级条目是最后一级，需要手动执行点击事件回调
                                            dialogSelectToUseThisLevelBeanAndAddToList(level4Bean);
                                            return null;
                                        }
                                    }

                                    @Override
                                    public void onLevel5BeanSelected(LevelOptionBean level5Bean) {
                                        dialogSelectToUseThisLevelBeanAndAddToList(level5Bean);
                                    }

                                    @Override
                                    public void onSureToUseThisLevelOptionItem(LevelOptionBean levelOptionBean) {
                                        // Confirming an item goes through the same method as
                                        // tapping a leaf, so either way the chosen id and name
                                        // replace the current selection.
                                        dialogSelectToUseThisLevelBeanAndAddToList(levelOptionBean);
                                    }
                                });
                        mSelectOfficialNationalAreaDialog.showDialog();
                    } else {
                        ToastUtils.showShort("无版本数据");
                    }
                }

                @Override
                public void onFail(String failReason) {
                    ToastUtils.showShort(failReason);
                }
            });
        } else {
            mSelectOfficialNationalAreaDialog.showDialog();
        }
    }

    /**
     * Stores the chosen node's id and name as the version the next project will carry, shows the
     * name on the version text and closes the picker. Within this class it is called only from
     * picker callbacks, so mSelectOfficialNationalAreaDialog is assigned by then.
     */
    public void dialogSelectToUseThisLevelBeanAndAddToList(LevelOptionBean levelBean) {
        mCurrentSelectVersionId = levelBean.getId();
        mCurrentSelectVersionName = levelBean.getName();
        mTvClickToSelectProjectVersion.setText(levelBean.getName());
        mSelectOfficialNationalAreaDialog.dismiss();
    }

    public void setListener() {
        //点击选择版本类型
        mTvClickToSelectProjectVersion.setOnClickListener(v -> {
            initOrShowSelectFilterAreaDialog();
        });

        //点击开始创建新的任务
        mBtnStartNewProject.setOnClickListener(v -> {
            // Drops a tap that MultiClickUtil counts as too quick after the previous one, so one
            // press does not send two create requests.
            if (MultiClickUtil.isFastMultiClick()) {
                return;
            }
            String projectNameString = mEtInputNewProjectName.getText().toString().trim();
            if (TextUtils.isEmpty(projectNameString)) {
                ToastUtils.showShort("请先输入任务名称");
                return;
            }
            String projectRemarkString = mEtInputNewProjectRemark.getText().toString().trim();
            int projectTypeResId = mRgSelectProjectType.getCheckedRadioButtonId();
            // The type flag is "1" only when the team-work radio button is checked and "0"
            // otherwise, including when nothing is checked and getCheckedRadioButtonId gives -1.
            String projectTypeFlagString = "0";
            if (projectTypeResId == R.id.rb_team_work_project) {
                projectTypeFlagString = "1";
            }
            // Creation and last-modified time share one timestamp string, so a new project has
            // equal CREATETIME and LASTTIME.
            String currentTimeString = TimeUtils.getNowString();

            // The ID is left unset here and filled in from the server reply below.
            ProjectBean projectBean = new ProjectBean();
            projectBean.setPROJECTNAME(projectNameString);
            projectBean.setISMULTUSER(projectTypeFlagString);
            projectBean.setPROJECTREMARK(projectRemarkString);
            projectBean.setIDENTITYSTATE("1");
            projectBean.setUSERID(SpUtil.getUserId());
            projectBean.setUSERNAME(SpUtil.getUserName());
            projectBean.setSTATE("1");
            projectBean.setCREATETIME(currentTimeString);
            projectBean.setLASTTIME(currentTimeString);
            projectBean.setVERSIONID(mCurrentSelectVersionId);
            projectBean.setVERSIONNAME(mCurrentSelectVersionName);

            //服务端请求插入或者修改该新建的数据
            HttpHelper.getInstance().addOrEditSaveProjectInfo(projectBean, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求异常
                    Log.e("onFailure", e.toString());
                    ToastUtils.showShort("新建任务失败，网络异常");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once into a string, and an empty body is reported without
                    // parsing.
                    String responseBody = response.body().string();
                    Log.e("onResponse", responseBody);
                    if (StringUtil.isEmpty(responseBody)) {
                        ToastUtils.showShort("新建任务失败，返回值解析失败");
                        return;
                    }
                    JsonObject responseJsonObject;
                    try {
                        // Text that is not JSON, or JSON whose root is not an object, is caught
                        // here and reported as a parse failure instead of escaping the callback.
                        responseJsonObject = JsonParser.parseString(responseBody).getAsJsonObject();
                    } catch (JsonParseException | IllegalStateException e) {
                        Log.e("onResponse", e.toString());
                        ToastUtils.showShort("新建任务失败，返回值解析失败");
                        return;
                    }
                    ServiceReturnBean returnBean = new ServiceReturnBean(responseJsonObject);
                    if (returnBean.isSuccess && returnBean.resultState) {
                        // resultValue holds the id the server assigned; it is set on the bean
                        // before storage so the local row and the server record share that id.
                        String newInsertProjectId = JsonUtil.jsonElementToString(returnBean.resultValue);
                        projectBean.setID(newInsertProjectId);
                        ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(SnMapApplication.getApplication()).getDaoSession().getProjectBeanDao();
                        // detachAll clears the DAO's cached entities before insertOrReplace, so an
                        // earlier cached instance with the same key is not handed back later, and
                        // insertOrReplace overwrites any row with that key.
                        projectBeanDao.detachAll();
                        projectBeanDao.insertOrReplace(projectBean);
                        ToastUtils.showShort("新建任务成功");
                        // Subscribers matching this tag receive the saved bean itself, id
                        // included.
                        EventBusMessageBean eventBusMessageBean = new EventBusMessageBean("EVENT_BUS_ADD_NEW_PROJECT_DATA_SUCCESS", projectBean);
                        EventBus.getDefault().post(eventBusMessageBean);
                        //退出该对话框
                        ((Activity) mContext).runOnUiThread(() -> {
                            clearInputAndDismissDialog();
                        });
                    } else {
                        // On a rejected request the dialog stays open with its inputs kept, so the
                        // user can retry.
                        ToastUtils.showShort("新建任务失败——" + returnBean.resultDescription);
                    }

                }
            });

        });
    }

    public void initView(View view) {
        mEtInputNewProjectName = view.findViewById(R.id.et_input_new_project_name);
        mEtInputNewProjectRemark = view.findViewById(R.id.et_input_new_project_remark);
        mRgSelectProjectType = view.findViewById(R.id.rg_select_project_type);
        mBtnStartNewProject = view.findViewById(R.id.btn_start_open_new_project);
        mTvClickToSelectProjectVersion = view.findViewById(R.id.tv_click_to_select_project_version);
    }

    /**
     * 清空控件内的文本并关闭对话框
     */
    final void clearInputAndDismissDialog() {
        mEtInputNewProjectName.setText("");
        mEtInputNewProjectRemark.setText("");
        dismiss();
    }

    /**
     * Result callback for getServerSystemProfessionVersionList: onSuccess gets the parsed list,
     * and onFail gets a message ready to show in a toast.
     */
    private interface OnGetSystemProfessionVersionListResultListener {

        void onSuccess(List<GetSystemProfessionVersionBean> versionBeanList);

        void onFail(String failReason);
    }

}
