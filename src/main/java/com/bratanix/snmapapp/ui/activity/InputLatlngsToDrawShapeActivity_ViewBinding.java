/*
 * Binds InputLatlngsToDrawShapeActivity's views and clicks through ButterKnife. Seven views go
 * into activity fields, and ten views get a debouncing listener that forwards to target.onClick.
 * Two of the clickable views are also activity fields, while the other eight are held only here.
 * All ten clickable views are kept in this object so unbind can detach their listeners. unbind
 * clears every field it set and may run only once.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.MultiLineRadioGroup;

public class InputLatlngsToDrawShapeActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views. unbind clears it to mark the binding as released.
   */
  private InputLatlngsToDrawShapeActivity target;

  /**
   * This field and the nine below hold each clickable view only so unbind can remove its listener.
   */
  private View view7f0904d6;

  private View view7f0904d7;

  private View view7f0904ea;

  private View view7f0904eb;

  private View view7f0904ec;

  private View view7f0904e9;

  private View view7f0904ed;

  private View view7f0904ee;

  private View view7f0904dd;

  private View view7f0905e2;

  public InputLatlngsToDrawShapeActivity_ViewBinding(InputLatlngsToDrawShapeActivity target) {
    // Searches the whole window's decor view, so the layout must already be set when this runs or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public InputLatlngsToDrawShapeActivity_ViewBinding(final InputLatlngsToDrawShapeActivity target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing or the view has the wrong
    // type. The quoted field name appears in that message.
    target.mRgSelectShapeTypeToInputLalng = Utils.findRequiredViewAsType(source, R.id.rg_select_shape_type_to_input_lalng, "field 'mRgSelectShapeTypeToInputLalng'", RadioGroup.class);
    // The cast to MultiLineRadioGroup requires the layout to use that custom class for this id.
    target.mMlrgSelectInputLatlngType = Utils.findRequiredViewAsType(source, R.id.mlrg_select_input_latlng_type, "field 'mMlrgSelectInputLatlngType'", MultiLineRadioGroup.class);
    View view;
    // This view is both a field and a click source, so it is looked up once, cast for the field
    // and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal, "field 'mTvChangeInputLatlngTypeInDufenmiaoOrNormal' and method 'onClick'");
    target.mTvChangeInputLatlngTypeInDufenmiaoOrNormal = Utils.castView(view, R.id.tv_change_input_latlng_type_in_dufenmiao_or_normal, "field 'mTvChangeInputLatlngTypeInDufenmiaoOrNormal'", TextView.class);
    view7f0904d6 = view;
    // Every listener calls the same target.onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_input_latlng_type_in_simple_or_professional, "field 'mTvChangeInputLatlngTypeInSimpleOrProfessional' and method 'onClick'");
    target.mTvChangeInputLatlngTypeInSimpleOrProfessional = Utils.castView(view, R.id.tv_change_input_latlng_type_in_simple_or_professional, "field 'mTvChangeInputLatlngTypeInSimpleOrProfessional'", TextView.class);
    view7f0904d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRvShowCurrentInputLatlngInNormalOrDufenmiaoView = Utils.findRequiredViewAsType(source, R.id.rv_show_current_input_latlng_in_normal_or_dufenmiao_view, "field 'mRvShowCurrentInputLatlngInNormalOrDufenmiaoView'", RecyclerView.class);
    target.mEtCurrentInputProfessionalTypeLatlngContent = Utils.findRequiredViewAsType(source, R.id.et_current_input_professional_type_latlng_content, "field 'mEtCurrentInputProfessionalTypeLatlngContent'", EditText.class);
    target.mLlShowProfessionalInputParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_show_professional_input_parent_layout, "field 'mLlShowProfessionalInputParentLayout'", LinearLayout.class);
    // From here on, views are bound only for clicks and have no activity field.
    view = Utils.findRequiredView(source, R.id.tv_click_to_write_du, "method 'onClick'");
    view7f0904ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_write_fen, "method 'onClick'");
    view7f0904eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_write_miao, "method 'onClick'");
    view7f0904ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_write_comma, "method 'onClick'");
    view7f0904e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_write_semicolon, "method 'onClick'");
    view7f0904ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_write_text_in_clipboard, "method 'onClick'");
    view7f0904ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_current_input_all_info, "method 'onClick'");
    view7f0904dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure_to_use_current_input_latlngs_to_draw, "method 'onClick'");
    view7f0905e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InputLatlngsToDrawShapeActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.mRgSelectShapeTypeToInputLalng = null;
    target.mMlrgSelectInputLatlngType = null;
    target.mTvChangeInputLatlngTypeInDufenmiaoOrNormal = null;
    target.mTvChangeInputLatlngTypeInSimpleOrProfessional = null;
    target.mRvShowCurrentInputLatlngInNormalOrDufenmiaoView = null;
    target.mEtCurrentInputProfessionalTypeLatlngContent = null;
    target.mLlShowProfessionalInputParentLayout = null;

    // Removes each listener, which holds the activity as target, before dropping the view
    // reference.
    view7f0904d6.setOnClickListener(null);
    view7f0904d6 = null;
    view7f0904d7.setOnClickListener(null);
    view7f0904d7 = null;
    view7f0904ea.setOnClickListener(null);
    view7f0904ea = null;
    view7f0904eb.setOnClickListener(null);
    view7f0904eb = null;
    view7f0904ec.setOnClickListener(null);
    view7f0904ec = null;
    view7f0904e9.setOnClickListener(null);
    view7f0904e9 = null;
    view7f0904ed.setOnClickListener(null);
    view7f0904ed = null;
    view7f0904ee.setOnClickListener(null);
    view7f0904ee = null;
    view7f0904dd.setOnClickListener(null);
    view7f0904dd = null;
    view7f0905e2.setOnClickListener(null);
    view7f0905e2 = null;
  }
}
