package com.bratanix.tablebuildtool.ui.table;

import android.widget.TextView;

import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderMapSelectGeom;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderTreeOption;
import com.bratanix.tablebuildtool.ui.table.render.selectpictures.ItemRenderMultiPictureSelect;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 右侧TableItemView View内部点击取值回调
 */
public interface OnItemRenderDataCallback {

  /**
   * 单选框,改变选项值后
   *
   * @param tableItemConfigBean
   * @param targetOption
   */
  void onSingeSelectOptionStringValueChange(TableItemConfigBean tableItemConfigBean, String targetOption);

  /**
   * 单选框,改变选项值后
   *
   * @param tableItemConfigBean
   * @param displayValue
   * @param reallyValue
   */
  void onSingeSelectOptionJsonValueChange(TableItemConfigBean tableItemConfigBean, String displayValue, String reallyValue);

  /**
   * 多选框,改变选项值后
   *
   * @param tableItemConfigBean
   * @param targetOptions
   */
  void onMultiSelectOptionsStringValueChange(TableItemConfigBean tableItemConfigBean, List<String> targetOptions);

  /**
   * 多选框,改变选项值后
   *
   * @param tableItemConfigBean
   * @param displayList
   * @param reallyList
   */
  void onMultiSelectOptionsJsonValueChange(TableItemConfigBean tableItemConfigBean, List<String> displayList, List<String> reallyList);

  /**
   * 单选框,点击右侧spinner显示选项
   *
   * @param tableItemConfigBean
   * @param optionLists
   * @param tvShowSelectOption
   */
  void onClickToSelectStringValueSingleOption(TableItemConfigBean tableItemConfigBean, List<String> optionLists, String tvShowSelectOption);

  /**
   * 单选框,点击右侧spinner显示选项
   *
   * @param tableItemConfigBean
   * @param displayList
   * @param reallyList
   * @param tvShowSelectOption
   * @param tvReallyValue
   */
  void onClickToSelectJsonValueSingleOption(TableItemConfigBean tableItemConfigBean, List<String> displayList, List<String> reallyList, String tvShowSelectOption, String tvReallyValue);

  /**
   * 多张照片选择框,点击"+"号,打开相机或者相册选择照片上传
   *
   * @param tableItemConfigBean
   * @param photoItemRender
   */
  void onMultiPicturesRenderOpenPictureSelector(TableItemConfigBean tableItemConfigBean, ItemRenderMultiPictureSelect photoItemRender);

  /**
   * 多张照片选择框,删除照片
   *
   * @param tableItemConfigBean
   * @param photoItemRender
   */
  void onMultiPicturesRenderRemovePhoto(TableItemConfigBean tableItemConfigBean, ItemRenderMultiPictureSelect photoItemRender);

  /**
   * 地图选择框,点击后按图形类型跳转到绘制页面
   *
   * @param tableItemConfigBean
   * @param geomTypeToShow
   * @param itemRenderMapSelectGeom
   */
  void onClickToJumpToDrawGeomActivityByType(TableItemConfigBean tableItemConfigBean, String geomTypeToShow, ItemRenderMapSelectGeom itemRenderMapSelectGeom);

  /**
   * 比如日期选择框,点击后弹出选择框
   *
   * @param tableItemConfigBean
   * @param format
   * @param selectResult
   */
  void onClickToSelectDate(TableItemConfigBean tableItemConfigBean, SimpleDateFormat format, boolean[] selectResult);

  /**
   * 树形结构选择框
   *
   * @param tableItemConfigBean
   * @param itemRenderTreeOption
   */
  void onClickToShowSelectTreeOptionDialog(TableItemConfigBean tableItemConfigBean, ItemRenderTreeOption itemRenderTreeOption);


  /**
   * 输入框值发生变化
   *
   * @param oldContent
   * @param newContent
   */
  void onInputTextChange(TableItemConfigBean tableItemConfigBean, String oldContent, String newContent);

  /**
   * 点击左侧label,把tips展示出来
   *
   * @param tableItemConfigBean
   * @param tvLabel
   * @param tvResTips
   */
  void onClickLabelToShowTip(TableItemConfigBean tableItemConfigBean, TextView tvLabel, String tvResTips);
}
