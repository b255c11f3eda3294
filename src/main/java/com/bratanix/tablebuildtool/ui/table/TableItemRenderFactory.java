/*
 * Turns one field configuration into the widget that displays or edits it. The type codes below
 * are the exact strings expected in fieldType. createTableItemRender switches on them and passes
 * the same context and the full bean to whichever render class it picks. A bean with no field name
 * becomes a title-only row, and one with an empty or unknown type becomes a text-display row, so
 * every path through the method returns a new render.
 */
package com.bratanix.tablebuildtool.ui.table;

import android.content.Context;
import android.text.TextUtils;

import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.render.BaseItemRender;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderInputPhoneNumber;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderInputText;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderInputTextWithTitle;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderInputWebHtmlUrl;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderMapSelectGeom;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderOptionSingleSelectJsonValue;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderOptionSingleSelectStringValue;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderSelectDate;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderTextShow;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderTitleOnlyShow;
import com.bratanix.tablebuildtool.ui.table.render.ItemRenderTreeOption;
import com.bratanix.tablebuildtool.ui.table.render.multiselect.ItemRenderOptionMultiSelectJsonValue;
import com.bratanix.tablebuildtool.ui.table.render.multiselect.ItemRenderOptionMultiSelectStringValue;
import com.bratanix.tablebuildtool.ui.table.render.selectpictures.ItemRenderMultiPictureSelect;

public class TableItemRenderFactory {

  public static final String ITEM_TYPE_TITLE_ONLY_SHOW = "TITLE_ONLY_SHOW"; //只显示标题

  public static final String ITEM_TYPE_TEXT_SHOW = "TEXT_SHOW";                       //只显示的文本
  public static final String ITEM_TYPE_INPUT_TEXT_WITH_TITLE = "INPUT_TEXT_WITH_TITLE";//输入框--有标题 EditView
  public static final String ITEM_TYPE_TREE_OPTION = "TREE_OPTION";                    //树形选择框, 点击弹出dialog

  // 输入框组
  public static final String ITEM_TYPE_INPUT_TEXT = "INPUT_TEXT";                                  // 输入框 EditView
  public static final String ITEM_TYPE_INPUT_TEXT_ONLY_ALL_WORD = "INPUT_TEXT_ONLY_ALL_WORD";      // 输入框 EditView  只允许输入英文字符
  public static final String ITEM_TYPE_INPUT_TEXT_ONLY_UPPER_WORD = "INPUT_TEXT_ONLY_UPPER_WORD";  // 输入框 EditView  只允许输入大写英文字符
  public static final String ITEM_TYPE_INPUT_NUMBER_INT = "INPUT_NUMBER_INT";                      // 输入框 EditView  只允许输入正整数
  public static final String ITEM_TYPE_INPUT_NUMBER_INT_CAN_NEGATIVE = "INPUT_NUMBER_INT_CAN_NEGATIVE";
  public static final String ITEM_TYPE_INPUT_NUMBER_DOUBLE = "INPUT_NUMBER_DOUBLE";                          //只允许正浮点数
  public static final String ITEM_TYPE_INPUT_NUMBER_DOUBLE_CAN_NEGATIVE = "INPUT_NUMBER_DOUBLE_CAN_NEGATIVE";

  public static final String ITEM_TYPE_INPUT_PHONE_NUMBER = "INPUT_PHONE_NUMBER";

  /**
   * The stored value of this code, like that of ITEM_TYPE_SELECT_DATE_YYYY, repeats the ITEM_TYPE_
   * prefix, unlike the other codes. Configuration data must hold the prefixed string for these two
   * to match.
   */
  public static final String ITEM_TYPE_INPUT_WEB_HTML_URL = "ITEM_TYPE_INPUT_WEB_HTML_URL";

  // 带选择框组
  public static final String ITEM_TYPE_SELECT_DATE_YYYY = "ITEM_TYPE_SELECT_DATE_YYYY";
  public static final String ITEM_TYPE_SELECT_DATE_YYYY_MM = "SELECT_DATE_YYYY_MM";                      // 选择框 月
  public static final String ITEM_TYPE_SELECT_DATE_YYYY_MM_DD = "SELECT_DATE_YYYY_MM_DD";                // 选择框 日
  public static final String ITEM_TYPE_SELECT_TIME_YYYY_MM_DD_HH_MM_SS = "SELECT_TIME_YYYY_MM_DD_HH_MM_SS";  // 选择框 时间

  /**
   * 单选选框组  下拉框 * 只能选择一个
   * 返回数据(格式1)：String
   * 返回数据(格式2)：json
   */
  public static final String ITEM_TYPE_OPTION_SINGLE_SELECT_STRING_OPTION = "OPTION_SINGLE_SELECT_STRING_OPTION";
  public static final String ITEM_TYPE_OPTION_SINGLE_SELECT_JSON_OPTION = "OPTION_SINGLE_SELECT_JSON_OPTION";
  /**
   * 多选选框组 多选框
   * 返回数据(格式1)：String  比如 分析检测可以选择多项
   * 返回数据(格式2)：json
   */
  public static final String ITEM_TYPE_OPTION_MULTI_SELECT_STRING_OPTION = "OPTION_MULTI_SELECT_STRING_OPTION";
  public static final String ITEM_TYPE_OPTION_MULTI_SELECT_JSON_OPTION = "OPTION_MULTI_SELECT_JSON_OPTION";

  public static final String ITEM_TYPE_SELECT_MULTI_PICTURES = "SELECT_MULTI_PICTURES";        // 选择框 照片组
  public static final String ITEM_TYPE_MAP_FOR_POINT = "MAP_FOR_POINT";                        // 地图 点
  public static final String ITEM_TYPE_MAP_FOR_POLYLINE = "MAP_FOR_POLYLINE";                  // 地图 线
  public static final String ITEM_TYPE_MAP_FOR_POLYGON = "MAP_FOR_POLYGON";                    // 地图 面

  //根据字段配置信息bean 的类型创建对应的 TableItem 显示框
  public static BaseItemRender createTableItemRender(Context context, TableItemConfigBean configBean) {
    // The empty-field test runs before any type check, so a bean with fieldType INPUT_TEXT but no
    // field still becomes a title-only row. The empty-type test also keeps a null fieldType away
    // from the String switch, which would throw NullPointerException on null.
    String fieldType = configBean.fieldType;

    //判断字段名是否为空,如果为空,直接返回一个布局
    if (TextUtils.isEmpty(configBean.field)) {
      return new ItemRenderTitleOnlyShow(context, configBean);
    }

    //判断字段类型是否为空,如果为空的话,设置成text来显示
    if (TextUtils.isEmpty(fieldType)) {
      //忽略类型,就是一个text-只显示
      return new ItemRenderTextShow(context, configBean);
    }

    // String cases match with equals, so codes are case-sensitive: input_text, or a code with a
    // stray space, falls to the default text display.
    switch (fieldType) {

      case ITEM_TYPE_TITLE_ONLY_SHOW:
        return new ItemRenderTitleOnlyShow(context, configBean);
      case ITEM_TYPE_TEXT_SHOW:
        return new ItemRenderTextShow(context, configBean);
      case ITEM_TYPE_INPUT_TEXT_WITH_TITLE:
        return new ItemRenderInputTextWithTitle(context, configBean);
      case ITEM_TYPE_TREE_OPTION:
        return new ItemRenderTreeOption(context, configBean);

      // All seven input codes build the same class. The switch does not tell them apart, and any
      // difference lies with the render, which receives the bean including its fieldType.
      case ITEM_TYPE_INPUT_TEXT:
      case ITEM_TYPE_INPUT_TEXT_ONLY_ALL_WORD:
      case ITEM_TYPE_INPUT_TEXT_ONLY_UPPER_WORD:
      case ITEM_TYPE_INPUT_NUMBER_INT:
      case ITEM_TYPE_INPUT_NUMBER_INT_CAN_NEGATIVE:
      case ITEM_TYPE_INPUT_NUMBER_DOUBLE:
      case ITEM_TYPE_INPUT_NUMBER_DOUBLE_CAN_NEGATIVE:
        return new ItemRenderInputText(context, configBean);

      case ITEM_TYPE_INPUT_PHONE_NUMBER:
        return new ItemRenderInputPhoneNumber(context, configBean);

      case ITEM_TYPE_INPUT_WEB_HTML_URL:
        return new ItemRenderInputWebHtmlUrl(context, configBean);

      // The four date and time codes share one render class in the same way.
      case ITEM_TYPE_SELECT_DATE_YYYY:
      case ITEM_TYPE_SELECT_DATE_YYYY_MM:
      case ITEM_TYPE_SELECT_DATE_YYYY_MM_DD:
      case ITEM_TYPE_SELECT_TIME_YYYY_MM_DD_HH_MM_SS:
        return new ItemRenderSelectDate(context, configBean);

      case ITEM_TYPE_OPTION_SINGLE_SELECT_JSON_OPTION:
        return new ItemRenderOptionSingleSelectJsonValue(context, configBean);

      case ITEM_TYPE_OPTION_SINGLE_SELECT_STRING_OPTION:
        return new ItemRenderOptionSingleSelectStringValue(context, configBean);

      case ITEM_TYPE_OPTION_MULTI_SELECT_JSON_OPTION:
        return new ItemRenderOptionMultiSelectJsonValue(context, configBean);

      case ITEM_TYPE_OPTION_MULTI_SELECT_STRING_OPTION:
        return new ItemRenderOptionMultiSelectStringValue(context, configBean);

      case ITEM_TYPE_SELECT_MULTI_PICTURES:
        return new ItemRenderMultiPictureSelect(context, configBean);

      // Point, polyline and polygon share the geometry render. Table parses this render's value as
      // JSON when it starts with [ or {.
      case ITEM_TYPE_MAP_FOR_POINT:
      case ITEM_TYPE_MAP_FOR_POLYLINE:
      case ITEM_TYPE_MAP_FOR_POLYGON:

        return new ItemRenderMapSelectGeom(context, configBean);

      // An unknown code falls back to a text-display row instead of failing, so a misspelled code
      // shows as plain text and no error is raised.
      default:
        return new ItemRenderTextShow(context, configBean);

    }
  }
}
