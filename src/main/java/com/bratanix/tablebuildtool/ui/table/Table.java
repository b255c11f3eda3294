/*
 * Collects, exports and validates the values entered in one table's form. The constructor loads
 * the field configurations for a project and table category and seeds mAllContentMap with every
 * field marked for upload. From then on the map's key set decides which fields are exported, while
 * values are always read back from the widgets. Widgets are found inside the container by a view
 * tag equal to the field name, and each lookup returns early or null when no widget has that tag.
 * Show, hide, set and clear calls keep the key set in step with the form. The two check methods
 * each reset all label highlights, mark failing labels and return their names joined with 、.
 */
package com.bratanix.tablebuildtool.ui.table;

import static com.bratanix.tablebuildtool.db.model.TableItemConfigBean.IS_VALUE_TRUE;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bratanix.tablebuildtool.db.TableItemSqlManager;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.render.BaseItemRender;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderMapSelectGeom;
import com.bratanix.tablebuildtool.ui.table.render.multiselect.ItemRenderOptionMultiSelectJsonValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实际拿来用的,收集编辑后的信息
 * <p>
 * 主要负责管理某个项目 "某个表" 左侧的 TableItemView 的集合, 校验 编辑完成的集合
 */
public class Table {
  private static final String TAG = "TableManager";

  /**
   * Values put here are not read back by getCurrentInputHashMap, which uses only the keys and asks
   * each widget for its current value. Removing a key therefore drops the field from the exported
   * data.
   */
  private HashMap<String, String> mAllContentMap;//具体的数据模型 所有输入的key-value  将View 和 具体的数据 对应
  /**
   * Each widget in it is expected to carry its field string as its view tag. findViewWithTag
   * compares tags with equals, so the tag must match field exactly.
   */
  private ViewGroup mTableItemContainer;//左侧TableItemView的显示的页面,与本类一一对应,通过它的tag找到所需的页面,进行取值删除等操作
  private List<TableItemConfigBean> mAllTableItemList;//在数据库中配置的所有字段视图View 其中一个 ItemView的对应数据

  private Gson mGson = new Gson();

  // 河下房屋_cn_name    或   河下房屋_cn_name_unit
  public static final String SUFFIX_FOR_NAME = "_cn_name";
  public static final String SUFFIX_FOR_UNIT = "_unit";

  //projectId 当前 Tab所属项目 ,tableCategoryId 当前表格类别
  public Table(String projectId, String tableCategoryId, ViewGroup viewLeftTableItem) {
    this.mTableItemContainer = viewLeftTableItem;
    //查询在数据库配置的所有表单
    this.mAllTableItemList = TableItemSqlManager.getInstance().queryByProjectIdAndTableCategoryId(projectId, tableCategoryId);

    //初始化全局Map 包含该表所有字段的配置信息,并且该信息必须匹配左侧所有的视图
    initAllContentMap();
  }

  /**
   * 初始化全局Map 包含该表所有可上传字段 , 首先根据该表的配置信息把mAllContentMap初始完毕
   * // 此方法只把配置好的表单列表 取出来 在变成map 集合
   */
  private void initAllContentMap() {
    // Fields with an empty name, or with an isUpload other than "1", get no key here, so they are
    // not exported unless a later set, clear or show call adds them. Example: river_name with
    // isUpload "1" becomes key river_name mapped to null, while a field with isUpload "0" is
    // skipped.
    mAllContentMap = new HashMap<>();
    for (TableItemConfigBean tableItemConfigBean : mAllTableItemList) {

      String key = tableItemConfigBean.field;// 例如 river_name
      String isUpload = tableItemConfigBean.isUpload;
      if (TextUtils.isEmpty(key) || !IS_VALUE_TRUE.equals(isUpload)) {
        continue;
      }
      // 添加到全局map中,value是item框内数据值,映射缺省或者初始,所有字段都进去,后续隐藏和选择或逻辑操作都操作这里
      mAllContentMap.put(key, null);
    }
  }

  //通过field 拿到某一个ItemView
  @SuppressWarnings("rawtypes")
  private BaseItemRender getItemRenderByTargetField(String targetField) {
    if (TextUtils.isEmpty(targetField)) {
      return null;
    }
    // The cast treats any view carrying a field tag as a BaseItemRender. A null result means no
    // widget with that tag is in the container.
    BaseItemRender itemRender = (BaseItemRender) mTableItemContainer.findViewWithTag(targetField);
    return itemRender;
  }

  public List<TableItemConfigBean> getAllTableItemList() {
    return mAllTableItemList;
  }

  /**
   * 在项目关联表单,字段值发生改变后,进行显示或隐藏,逻辑处理,比如 某个框0和1的时候是联动关系
   * 1 将View显示或者隐藏
   * 2 使用当前新的值覆盖 全局map容器中的值 或删除  方便取值保存
   *
   * @param itemtField  字段名首
   * @param needToShow  是否显示
   */
  public void showOrHideItemByFieldWithingAddOrRemoveFromMapAndJson(String itemtField, boolean needToShow) {
    //防止TableItemView为null时报错
    BaseItemRender targetItemRender = getItemRenderByTargetField(itemtField);

    if (targetItemRender == null) {
      return;
    }
    //改变显示或隐藏逻辑
    targetItemRender.showOrHideCurrentItemRender(needToShow);
    // Showing re-adds the key with the widget's current value, and hiding removes it. A hidden
    // field is therefore left out of getCurrentInputHashMap and its JSON even when it was
    // configured for upload.
    if (needToShow) {
      //将该字段的数据刷新进全局map 用刚才改变的数据覆盖该字段就可以了
      mAllContentMap.put(itemtField, getCurrentInputValueByField(itemtField));
    } else {
      //否则删除全局map中的值
      mAllContentMap.remove(itemtField);
    }
  }

  /**
   * 根据字段清空对应的ItemView值,并且把该字段在全局map中的值也置空
   *
   * @param field
   */
  public void setItemInputEmptyByField(String field) {
    setItemInputEmptyByField(field, false);
  }

  public void setItemInputEmptyByField(String field, boolean toRemoveFromMap) {
    BaseItemRender targetItemRender = getItemRenderByTargetField(field);
    if (targetItemRender == null) {
      return;
    }
    //清空
    targetItemRender.setValue(null);
    // The put runs before the optional remove. With toRemoveFromMap false, the key stays with a
    // null value and is still exported, even for a field that was not marked for upload. With
    // true, the key is dropped entirely.
    mAllContentMap.put(field, null);
    if (toRemoveFromMap) {
      mAllContentMap.remove(field);
    }
  }

  //根据字段名获取配置字段的显示文字,比如：河道名称
  public String getLabelByField(String field) {
    BaseItemRender targetItemRender = getItemRenderByTargetField(field);
    if (targetItemRender == null) {
      return null;
    }
    TableItemConfigBean tableItemConfigBean = (TableItemConfigBean) targetItemRender.getTableItemConfigBean();
    if (tableItemConfigBean == null) {
      return null;
    }
    return tableItemConfigBean.label;
  }

  /**
   * 根据字段与传参，决定指定字段是否可编辑
   *
   * @param targetField 字段名
   * @param canEdit     是否可编辑
   */
  public void setItemRenderCanEditByField(String targetField, boolean canEdit) {
    BaseItemRender targetItemRender = getItemRenderByTargetField(targetField);

    if (targetItemRender == null) {
      return;
    }
    targetItemRender.setItemRenderCanEdit(canEdit);
  }

  /**
   * 根据字段名字与传进来对应的value,给TableItemView赋值
   *
   * @param field field
   * @param value value
   */
  public void setValueByFieldAndValue(String field, String value) {
    BaseItemRender targetItemRender = getItemRenderByTargetField(field);
    if (targetItemRender == null) {
      return;
    }
    targetItemRender.setValue(value);
    //覆盖全局map中该字段的值
    mAllContentMap.put(field, value);
  }

  /**
   * 传入字段名,获取对应View的值,找不到对应View时返回null
   */
  public String getCurrentInputValueByField(String field) {
    BaseItemRender targetItemRender = getItemRenderByTargetField(field);

    if (targetItemRender == null) {
      return null;
    }

    // The cast expects every widget to report its value as a String; getCurrentInputHashMap and
    // both checks rely on this.
    String currentValue = (String) targetItemRender.getValue();
    return currentValue;
  }

  /**
   * 获取当前表所有字段的Json串:key:field, value:FieldValue
   */
  public String getCurrentInputJson() {
    HashMap<String, Object> currentInputHashMap = getCurrentInputHashMap();
    String json = mGson.toJson(currentInputHashMap);
    return json;
  }

  /**
   * 获取本表填入的所有数据
   * 1 空值设置为null
   * 2 如果该字段的值是json,使用mGson直接转换为对象,后续mGson可以转换为 "jsonString" 不会出现转义符
   */
  public HashMap<String, Object> getCurrentInputHashMap() {
    // Each key's value is re-read from its widget. A missing widget or empty text gives null, and
    // the key is kept in the result with a null value.
    HashMap<String, Object> map = new HashMap<>(mAllContentMap.size());//定义一个新的map,取值全部转储到map当中

    Set<String> keySet = mAllContentMap.keySet();

    Iterator<String> iterator = keySet.iterator();
    while (iterator.hasNext()) {
      String field = iterator.next();
      String value = getCurrentInputValueByField(field);
      Object toValue = value;
      if (TextUtils.isEmpty(value)) {
        toValue = null;
        value = null;
      }
      //mGson.fromJson(value,Object.class) 把 json类型的字符串转换为 对象！ 为了拼Json串方便解析
      if (!TextUtils.isEmpty(value) && isCurrentValueToBeJsonObject(field)) {
        // Only text from a multi-select JSON widget or a map-geometry widget that starts with [ or
        // { is parsed, into Gson's generic lists and maps; text of any other shape stays a string.
        // Example: the string ["a","b"] becomes a list, so getCurrentInputJson writes the field as
        // ["a","b"] instead of a quoted string with escaped quotes.
        if (value.trim().startsWith("[") || value.trim().startsWith("{")) {
          toValue = mGson.fromJson(value, Object.class);
        }
      }
      map.put(field, toValue);
      BaseItemRender targetItemRender = (BaseItemRender) mTableItemContainer.findViewWithTag(field);
    }
    return map;
  }

  /**
   * 判断指定字段的值 是不是JSON类型 只有 多选(json)和地图选择框才有
   *
   * @param field
   */
  private boolean isCurrentValueToBeJsonObject(String field) {
    BaseItemRender targetItemRender = (BaseItemRender) mTableItemContainer.findViewWithTag(field);
    if (targetItemRender == null) {
      return false;
    }
    //如果是多选(json),setValue() 里面传入的是json类型的字符串！mGson.fromJson()转换的时候不会出现转义符
    if (targetItemRender instanceof ItemRenderOptionMultiSelectJsonValue) {
      return true;
    }
    //地图选择框
    if (targetItemRender instanceof ItemRenderMapSelectGeom) {
      return true;
    }
    return false;
  }

  /**
   * 检查输入内容与表格配置好的正则表达式是否一致，并将名称高亮显示
   *
   * @return
   */
  public String checkInputNotMatchRegexAndHighLight() {
    // Clearing highlights first means only the failures of this run stay marked. A later call to
    // checkRequiredNotEmptyAndHighLight clears these marks too, since it starts with the same
    // reset.
    resetAllLabelBgByField();

    StringBuilder sb = new StringBuilder();

    for (TableItemConfigBean tableItemConfigBean : mAllTableItemList) {
      String isVisible = tableItemConfigBean.isVisible;
      if (TextUtils.isEmpty(isVisible) || !isVisible.equals(IS_VALUE_TRUE)) {
        //该字段不可见,那么不用校验正则匹配检查
        continue;
      }
      String inputCheckMatch = tableItemConfigBean.inputCheckMatch;
      if (TextUtils.isEmpty(inputCheckMatch)) {
        //该字段的正则表达式为空，那么不用校验正则匹配检查
        continue;
      }

      String field = tableItemConfigBean.field;
      String value = getCurrentInputValueByField(field);//该字段用户填入的值

      if (TextUtils.isEmpty(value)) {
        continue;// 如果为空的话，不管它
      }
      //如果该字段填了值
      Pattern pattern = Pattern.compile(inputCheckMatch);
      Matcher matcher = pattern.matcher(value);

      //如果不匹配界面上把对应的name变红,同时返回该字符,提示在哪填写有误
      if (!matcher.matches()) {
        String labelName = tableItemConfigBean.label;
        sb.append(labelName);
        sb.append("、");
        highLightLabelBgByField(field);

      }
    }


    String s = sb.toString();
    // Removes the separator added after the last label. Example: labels A and B give A、B、, which
    // becomes A、B. An empty result means every checked field passed.
    if (s.endsWith("、")) {
      s = s.substring(0, s.lastIndexOf("、"));
    }

    return s;
  }

  /**
   * 检查表格内必填是否为空,并且show弹出
   *
   * @return
   */
  public String checkRequiredNotEmptyAndHighLight() {
    // Only fields that are both visible and required are checked. Visibility here is the
    // configured isVisible flag, not whether showOrHideItemByFieldWithingAddOrRemoveFromMapAndJson
    // hid the widget at run time.
    resetAllLabelBgByField();

    StringBuilder sb = new StringBuilder();
    //先全部恢复默认样式 ,循环遍历所有配置字段
    for (TableItemConfigBean tableItemConfigBean : mAllTableItemList) {
      //如果此item不显示,则不进行是否为空的判断
      String isVisible = tableItemConfigBean.isVisible;
      if (TextUtils.isEmpty(isVisible) || !isVisible.equals(IS_VALUE_TRUE)) {
        continue;
      }
      String field = tableItemConfigBean.field;
      String isRequire = tableItemConfigBean.isRequire;
      if (TextUtils.isEmpty(isRequire) || !isRequire.equals(IS_VALUE_TRUE)) {
        //该字段非必填,那么不用校验非空检查
        continue;
      }
      String value = getCurrentInputValueByField(field);//该字段用户填入的值

      if (TextUtils.isEmpty(value)) {
        //如果该字段必填且没填,那么提示在哪未填写,并且标记为红色背景

        String labelName = tableItemConfigBean.label;
        sb.append(labelName);
        sb.append("、");
        highLightLabelBgByField(field);
      }
    }

    String s = sb.toString();
    if (s.endsWith("、")) {
      s = s.substring(0, s.lastIndexOf("、"));
    }
    return s;
  }

  /**
   * 高亮
   *
   * @param field 字段名,比如 compile_depart
   */
  public void highLightLabelBgByField(String field) {
    //"防止"找不到对应的TableItemView而导致的空指针异常
    BaseItemRender targetItemRender = (BaseItemRender) mTableItemContainer.findViewWithTag(field);

    if (targetItemRender != null) {
      targetItemRender.highLightLabelBgAndTextColor();
    }
  }

  /**
   * 恢复默认样式
   */
  public void resetAllLabelBgByField() {
    for (TableItemConfigBean tableItemConfigBean : mAllTableItemList) {
      String field = tableItemConfigBean.field;
      BaseItemRender targetItemRender = (BaseItemRender) mTableItemContainer.findViewWithTag(field);
      if (targetItemRender != null) {
        targetItemRender.resetLabelBg();
      }
    }

  }
}
