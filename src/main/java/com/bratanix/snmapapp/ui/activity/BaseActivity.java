/*
 * Base activity that shared screens extend for common window setup, input filters, a delayed
 * loading dialog, sharing a project link and receiving SignalR callbacks. onCreate sets the status
 * bar, keyboard mode and screen size, builds the two input filters and registers the activity as
 * the SignalR listener. onResume registers it again. The loading dialog is driven by a boolean
 * flag and a Handler. createOrShowProgressDialog posts a delayed show that only runs if the flag
 * is still true, while dismissLoadingDialog and onDestroy set it to false. showShare builds a URL,
 * opens the share panel with this activity as its callback and copies the URL to the clipboard.
 */
package com.bratanix.snmapapp.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.bean.dbbean.ShapeBean;
import com.bratanix.snmapapp.ui.widget.LoadingDialog;
import com.bratanix.snmapapp.utils.SignalRHelper;
import com.bratanix.snmapapp.utils.SpUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements every SignalR message callback as an empty method, so a subclass overrides only the
 * ones it needs. It also implements the share callbacks to show a short toast for each outcome.
 */
public class BaseActivity extends AppCompatActivity implements SignalRHelper.OnSignalRGetMessageListener,
    PlatformActionListener {
  //基本界面输入框允许输入的最大文本字符长度
  private static final int INPUT_TEXT_MAX_SIZE = 140;

  //匹配大部分Emoji的正则语句
  private static final String NO_EMOJI_REGEX = "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";

  //是否需要显示dialog的标志
  private boolean mIsNeedShowDialog = true;

  //处理Loading延迟显示的Handler
  private Handler mActivityHandler;

  //Dialog对象
  private LoadingDialog mLoadingDialog;

  //屏幕宽度
  protected int mScreenWidth;
  //屏幕高度
  protected int mScreenHeight;

  //自定义的过滤器，禁止输入Emoji
  protected InputFilter mNoEmojiFilter;
  //自定义的基本输入框的有效输入文本长度过滤器
  protected InputFilter mInputTextMaxSizeFilter;

  /**
   * One Gson instance per activity, available to subclasses for JSON conversion.
   */
  protected Gson mGson = new Gson();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The window steps after this call run in order. The status bar flags set by the text-color
    // step are replaced when the status-bar color step calls setSystemUiVisibility again on
    // Lollipop and later.
    super.onCreate(savedInstanceState);
    //初始化状态栏的系统UI标志
    initStatusBarTextColor();
    //初始化状态栏背景颜色
    initStatusBarColor();
    //初始化软件盘模式
    initSoftKeyboard();
    //获取屏幕宽高
    initScreenLength();
    //将当前Activity设为SignalR消息的回调
    SignalRHelper.getInstance().setOnSignalRGetMessageListener(this);
  }

  @Override
  protected void onResume() {
    // After another activity has set itself as the listener, this makes the resumed activity the
    // one that receives the callbacks again.
    super.onResume();
    //回到前台时重新将当前Activity设为SignalR消息的回调
    SignalRHelper.getInstance().setOnSignalRGetMessageListener(this);
  }

  /**
   * Stops at the first permission that is not granted. With no arguments the loop never runs and
   * the result is true.
   */
  protected boolean isAllPermissionsGranted(@NonNull String... permissions) {
    boolean flag = true;
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        flag = false;
        break;
      }
    }
    return flag;
  }

  /**
   * Checks the result array of a permission request; an empty array also yields true. For example,
   * {GRANTED, DENIED} returns false on the second entry.
   */
  protected boolean isAllPermissionsGranted(int... grantResults) {
    for (int grantResult : grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * 创建、显示进度条的方法
   */
  protected void createOrShowProgressDialog(Activity activity, String showText) {
    createOrShowProgressDialog(activity, showText, true);
  }
  /**
   * The Handler is created once, on the thread that first calls this method, and is reused for
   * every later delayed show.
   */
  protected void createOrShowProgressDialog(Activity activity, String showText, boolean isDelaySend) {
    if (mActivityHandler == null) {
      mActivityHandler = new Handler();
    }
    //先把既有的dismiss标志清除了
    mIsNeedShowDialog = true;
    //延迟显示Loading：默认1秒，不延迟时为50毫秒
    int Delay = 1000;
    if (!isDelaySend) {
      Delay = 50;
    }
    // The dialog is built once, with the first activity passed in. Later calls reuse it, whatever
    // activity they pass.
    if (mLoadingDialog == null) {
      mLoadingDialog = new LoadingDialog(activity);
    }
    //在Delay时间后仍未dismiss，则显示Loading
    mActivityHandler.postDelayed(() -> {
      // Runs after the delay; the Handler is not cancelled by a dismiss. For example, if a show is
      // requested with the 1000 ms delay and dismissLoadingDialog runs at 400 ms, the flag is
      // false by the time this check runs and the dialog never appears.
      activity.runOnUiThread(() -> {
        if (!activity.isFinishing() && mIsNeedShowDialog) {
          mLoadingDialog.showDialog(true, showText);
        }
      });
    }, Delay);
  }

  /**
   * dismiss方法
   */
  public void dismissLoadingDialog() {
    //如果activity已经finish则没有必要dismiss了
    if (isFinishing()) {
      // The flag is left unchanged on this path. A pending show still does nothing, because it
      // also checks isFinishing.
      return;
    }
    //更改需要显示Loading的标志
    mIsNeedShowDialog = false;
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  /**
   * 分享功能
   * @param project 分享项目
   */
  protected void showShare(ProjectBean project) {
    showShare(project, null);
  }
  /**
   * 分享功能
   * @param project 分享项目
   * @param tag 分享的标签，可为空
   */
  protected void showShare(ProjectBean project, ShapeBean tag) {
    // The project's id, name and remark are read directly, so project must not be null. Only tag
    // may be null.
    String ID_Share = project.getID();
    String projectName = project.getPROJECTNAME();
    String projectRemark = project.getPROJECTREMARK();

    String userId = SpUtil.getUserId();
    String userName = SpUtil.getUserName();
    String tagId = null;
    if (tag != null) {
      tagId = tag.getShapeSpaceId();
    }

    // Only id is always present; each of the other parameters is added only when it is non-empty.
    // For example, userId "u1", an empty userName and a null tag give prefix +
    // "id=<id>&userId=u1".
    String url = com.bratanix.snmapapp.net.HttpHelper.SHARE_URL_PREFIX + "id=" + Uri.encode(ID_Share);
    if (!TextUtils.isEmpty(userId)) {
      url = url + "&userId=" + Uri.encode(userId);
    }
    if (!TextUtils.isEmpty(userName)) {
      url = url + "&userName=" + Uri.encode(userName);
    }
    if (!TextUtils.isEmpty(tagId)) {
      url = url + "&tagId=" + Uri.encode(tagId);
    }
    String title = "\u4e92\u52a8\u5730\u56fe\uff1a" + projectName;
    OnekeyShare session = new OnekeyShare();
    session.setTitle(title);
    session.setTitleUrl(url);
    session.setText(projectRemark);
    session.setImageUrl(com.bratanix.snmapapp.net.HttpHelper.SHARE_IMAGE_ICON_URL);
    //链接
    session.setUrl(url);
    // With this activity as the callback, the outcome of the share arrives in onComplete, onError
    // or onCancel below.
    session.setCallback(this);
    session.show(this);
    //分享的同时，复制分享链接到剪切板
    ClipboardUtils.copyText(url);
    // The copy and this toast happen right after the panel opens, whether or not the share then
    // succeeds.
    ToastUtils.showShort("已复制分享url到剪切板");
  }

  /**
   * 设置全屏，且隐藏底部的虚拟按键
   */
  protected void setFullScreenAndHideBottom() {
    View decorView;
    decorView = getWindow().getDecorView();
    // Lays the content out under both system bars and hides them. The IMMERSIVE flag keeps them
    // hidden until the user swipes from an edge.
    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE;
    decorView.setSystemUiVisibility(option);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
  }

  /**
   * 初始化状态栏背景颜色
   */
  private void initStatusBarColor() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = this.getWindow();
      //取消设置透明状态栏
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      //设置状态栏字体为黑色，内容延伸到状态栏下
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      //需要设置这个flag才能调用setStatusBarColor来设置状态栏颜色
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      //设置状态栏为透明
      window.setStatusBarColor(Color.parseColor("#00000000"));
    }
  }

  /**
   * getRealMetrics gives the full display size without subtracting areas such as the navigation
   * bar, so these values can exceed the window's usable area.
   */
  private void initScreenLength() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    mScreenWidth = dm.widthPixels;
    mScreenHeight = dm.heightPixels;
  }

  /**
   * Copies the list by serializing it to bytes and reading it back, so the list and every element
   * must be serializable. Any failure returns an empty list, which the caller cannot tell apart
   * from an empty input.
   */
  public <T extends Serializable> List<T> deepCopy(List<T> input) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      //序列化
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(input);
      ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
      ObjectInputStream ois = new ObjectInputStream(bis);
      //反序列化
      return (List<T>) ois.readObject();
    } catch (IOException | ClassNotFoundException e) {
      e.printStackTrace();
    }
    //失败时返回一个空集合
    return new ArrayList<>();
  }

  /**
   * 初始化软件盘模式
   */
  private void initSoftKeyboard() {
    //AdjustPan 防止底部输入框被遮挡
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    //基本输入框的最大字符数过滤器
    mInputTextMaxSizeFilter = new InputFilter.LengthFilter(INPUT_TEXT_MAX_SIZE);
    //自定义的过滤器，禁止输入Emoji
    mNoEmojiFilter = new InputFilter() {
      // The pattern is compiled once per filter instance, when initSoftKeyboard builds the filter.
      Pattern emoji = Pattern.compile(NO_EMOJI_REGEX, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source sequence is searched, not only the range from start to end that is
        // being inserted.
        Matcher emojiMatcher = emoji.matcher(source);
        if (emojiMatcher.find()) {
          ToastUtils.showShort("不支持输入表情");
          // Returning an empty string rejects the entire inserted text when any match is found,
          // not just the matching characters.
          return "";
        }
        // Returning null accepts the input unchanged.
        return null;
      }
    };
  }

  /**
   * (M版本及以上)设置状态栏的系统UI标志
   */
  private void initStatusBarTextColor() {
    // Runs only on Marshmallow and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Passing null removes every pending callback and message on this Handler, including delayed
    // loading shows that have not run yet.
    if (mActivityHandler != null) {
      //移除尚未执行的Loading回调
      mActivityHandler.removeCallbacksAndMessages(null);
    }
    // Clearing the flag means no loading dialog can appear after this point.
    mIsNeedShowDialog = false;
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  /**
   * All the SignalR handlers here do nothing; subclasses override the ones they react to.
   */
  @Override
  public void onFriendApplicationGetMessage(String message) {
  }

  @Override
  public void onPassFriendApplicationGetMessage(String message) {
  }

  @Override
  public void onFriendLocationShareGetMessage(String message) {
  }

  @Override
  public void onProjectDeleteGetMessage(String message) {
  }

  @Override
  public void onTeamworkInviteGetMessage(String message) {
  }

  @Override
  public void onScanLoginGetMessage(String message) {
  }

  @Override
  public void onGetMessage() {
  }

  @Override
  public void onScoreManageGetMessage(String message) {
  }

  @Override
  public void onTeamworkRemoveGetMessage(String message) {

  }

  @Override
  public void onProjectStopGetMessage(String message) {
  }

  @Override
  public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    // The platform, action code and result map are ignored; every successful share shows the same
    // toast.
    ToastUtils.showShort("分享成功");
  }

  @Override
  public void onError(Platform platform, int i, Throwable throwable) {
    ToastUtils.showShort("分享失败");
  }

  @Override
  public void onCancel(Platform platform, int i) {
    ToastUtils.showShort("分享取消");
  }
}
