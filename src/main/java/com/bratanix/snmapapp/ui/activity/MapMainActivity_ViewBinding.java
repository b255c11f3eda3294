/*
 * Connects the views of MapMainActivity's layout to the activity's fields, sends clicks on many of
 * them to the activity's single onClick(View) handler, and later undoes all of this. The
 * constructor finds each view by resource id under a root view, casts it to the field's type and
 * stores it on the activity. For each clickable view it also keeps its own reference and installs
 * a DebouncingOnClickListener that forwards the tapped view to target.onClick. unbind must run at
 * most once after construction: it nulls the activity's fields, removes every listener and drops
 * the binding's own references; a second call throws.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.mapbox.mapboxsdk.maps.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MapMainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. unbind sets this to null, and that null is how a repeated unbind
   * is detected and rejected.
   */
  private MapMainActivity target;

  /**
   * The View fields from here down each hold one view that has a click listener, so unbind can
   * remove that listener later. Those starting at ivSearchPoiView have no matching activity field,
   * so this binding holds the only reference to them.
   */
  private View civAvatarSmallView;

  private View tvCurrentProjectNameAndClickToSwitchView;

  private View rlBottomTraceLayoutView;

  private View llTraceRecordParentLayoutView;

  private View llTraceStartView;

  private View llTracePauseView;

  private View tvDrawLineOrPolygonStopAndSaveView;

  private View llOpenTeamWorkFunctionPopView;

  private View tvClickToAddSymbolHereView;

  private View tvClickToViewAltitudeView;

  private View tvClickToGoThereView;

  private View tvClickToSearchNearbyPoiView;

  private View tvClickToSelectProjectToImportFileView;

  private View llClickToViewShapeListView;

  private View ivExpandOrShrinkToAdjustShowCategoryTagListView;

  private View ivSearchPoiView;

  private View llOpenMapLayerPopView;

  private View cvResetMapAreaView;

  private View llEnterFunctionDrawMapElementModeView;

  private View llFunctionMeasureModeView;

  private View llFunctionTrackModeView;

  private View llFunctionViewMoreFunctionView;

  private View tvCloseAndExitDrawMapElementModeView;

  private View tvDrawSymbolAddMapCenterView;

  private View tvDrawSymbolAddCurrentUserLocationView;

  private View llSetOrCancelFullScreenView;

  private View ivMapZoomInView;

  private View ivMapZoomOutView;

  private View tvDrawLineOrPolygonUndoView;

  private View rlAddNewLinePolygonNodeView;

  private View tvQueryAltitudeDefineView;

  private View llMeasureDistanceAndAzimuthView;

  private View llMeasureAreaAndPerimeterView;

  private View llTraceSettingView;

  private View ivHideSelectShapeRecordInfoLayoutView;

  private View tvSelectShapeClickToDeleteView;

  private View tvSelectShapeClickToShareView;

  private View tvSelectShapeClickToRoutePlanView;

  private View tvSelectShapeClickToContinueDrawView;

  private View tvSelectShapeClickToEditOrViewThisRecordView;

  private View ivCloseSelectProjectToImportFileView;

  /**
   * Binds against the whole window by using the decor view as the search root. Every id looked up
   * below must already be in that hierarchy, so this must be called after the activity's content
   * view is set. Otherwise the first required lookup throws.
   */
  public MapMainActivity_ViewBinding(MapMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Does every lookup, cast and listener installation in one pass. Any missing id or wrong view
   * type throws, leaving the activity partly bound with no binding object returned to unbind it.
   */
  public MapMainActivity_ViewBinding(final MapMainActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a field and a listener, or only a
    // listener. It only ever holds the view handled in the current step.
    View view;
    // findRequiredView throws IllegalStateException when the id is not found under source. The
    // description string goes into that message, so a missing avatar view is reported with "field
    // 'mCivAvatarSmall' and method 'onClick'" as well as the id.
    view = Utils.findRequiredView(source, R.id.civ_avatar_small, "field 'mCivAvatarSmall' and method 'onClick'");
    // castView checks the found view against CircleImageView and throws with this description if
    // the layout holds a different class. The lookup is kept separate from the cast because the
    // same view also needs the listener below.
    target.mCivAvatarSmall = Utils.castView(view, R.id.civ_avatar_small, "field 'mCivAvatarSmall'", CircleImageView.class);
    civAvatarSmallView = view;
    // ButterKnife's debouncing listener shares one enabled flag across all its instances. After a
    // click is handled, later clicks on any bound view are dropped until a re-enable posted to the
    // main thread runs. For example, two taps on zoom-in delivered in the same frame reach onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All handlers route to the same method, so the activity's onClick must tell views apart
        // from the View it receives. Adding a clickable view to the layout without a binding here
        // means its taps never reach the activity.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType combines lookup and cast for views that need a field but no listener.
    // The same missing-id and wrong-type exceptions apply.
    target.mCvLocateMyLocation = Utils.findRequiredViewAsType(source, R.id.cv_locate_my_location, "field 'mCvLocateMyLocation'", CardView.class);
    target.mRlCompass = Utils.findRequiredViewAsType(source, R.id.rl_compass, "field 'mRlCompass'", RelativeLayout.class);
    target.mIvCompass = Utils.findRequiredViewAsType(source, R.id.iv_compass, "field 'mIvCompass'", ImageView.class);
    target.mTvCompass = Utils.findRequiredViewAsType(source, R.id.tv_compass, "field 'mTvCompass'", TextView.class);
    // Same pattern as the avatar: required lookup, cast to TextView, keep a reference for unbind,
    // then forward clicks. The field and the listener refer to the same view object.
    view = Utils.findRequiredView(source, R.id.tv_current_project_name_and_click_to_switch, "field 'mTvCurrentProjectNameAndClickToSwitch' and method 'onClick'");
    target.mTvCurrentProjectNameAndClickToSwitch = Utils.castView(view, R.id.tv_current_project_name_and_click_to_switch, "field 'mTvCurrentProjectNameAndClickToSwitch'", TextView.class);
    tvCurrentProjectNameAndClickToSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The views from here down to the measuring layout are only read or shown by the activity and
    // get no listener, so unbind only nulls their fields.
    target.mRlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.rl_activity_parent_layout, "field 'mRlActivityParentLayout'", RelativeLayout.class);
    target.mTvPointAddressInfo = Utils.findRequiredViewAsType(source, R.id.tv_point_address_info, "field 'mTvPointAddressInfo'", TextView.class);
    target.mTvPointLatlngInfo = Utils.findRequiredViewAsType(source, R.id.tv_point_latlng_info, "field 'mTvPointLatlngInfo'", TextView.class);
    target.mLlBottomLongClickPointDetailInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_long_click_point_detail_info_layout, "field 'mLlBottomLongClickPointDetailInfoLayout'", LinearLayout.class);
    target.mEtQueryAltitudeLat = Utils.findRequiredViewAsType(source, R.id.et_query_altitude_lat, "field 'mEtQueryAltitudeLat'", EditText.class);
    target.mEtQueryAltitudeLng = Utils.findRequiredViewAsType(source, R.id.et_query_altitude_lng, "field 'mEtQueryAltitudeLng'", EditText.class);
    target.mTvQueryAltitudeResult = Utils.findRequiredViewAsType(source, R.id.tv_query_altitude_result, "field 'mTvQueryAltitudeResult'", TextView.class);
    target.mLlBottomLongClickQueryAltitude = Utils.findRequiredViewAsType(source, R.id.ll_bottom_long_click_query_altitude, "field 'mLlBottomLongClickQueryAltitude'", LinearLayout.class);
    target.mCvMapMainTitleProjectNameParentLayout = Utils.findRequiredViewAsType(source, R.id.cv_map_main_title_project_name_parent_layout, "field 'mCvMapMainTitleProjectNameParentLayout'", CardView.class);
    target.mTvCurrentZoomLevel = Utils.findRequiredViewAsType(source, R.id.tv_current_zoom_level, "field 'mTvCurrentZoomLevel'", TextView.class);
    target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
    target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
    // The RadioGroup and, further down, its RadioButtons are bound as plain fields. Any
    // check-change handling must be set up by the activity itself, because no listener is
    // installed on them here.
    target.mRgSelectDrawMapElementMode = Utils.findRequiredViewAsType(source, R.id.rg_select_draw_map_element_mode, "field 'mRgSelectDrawMapElementMode'", RadioGroup.class);
    target.mIvCenterLocationTagForDrawMap = Utils.findRequiredViewAsType(source, R.id.iv_center_location_tag_for_draw_map, "field 'mIvCenterLocationTagForDrawMap'", ImageView.class);
    target.mLlBottomDrawSymbolMenuLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_draw_symbol_menu_layout, "field 'mLlBottomDrawSymbolMenuLayout'", LinearLayout.class);
    target.mRlBottomDrawLineOrPolygonMenuLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_draw_line_or_polygon_menu_layout, "field 'mRlBottomDrawLineOrPolygonMenuLayout'", RelativeLayout.class);
    target.mRlBottomFunctionSelectMenuLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_function_select_menu_layout, "field 'mRlBottomFunctionSelectMenuLayout'", RelativeLayout.class);
    // The declared type here is LinearLayout. Whatever element carries rl_bottom_measure_layout
    // must be a LinearLayout or a subclass, or castView throws at bind time.
    target.mRlBottomMeasureLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_measure_layout, "field 'mRlBottomMeasureLayout'", LinearLayout.class);
    target.mIvTraceRecording = Utils.findRequiredViewAsType(source, R.id.iv_trace_recording, "field 'mIvTraceRecording'", ImageView.class);
    // This layout is both a field and a click target. Its type check is also against LinearLayout,
    // so the layout element must match that class.
    view = Utils.findRequiredView(source, R.id.rl_bottom_trace_layout, "field 'mRlBottomTraceLayout' and method 'onClick'");
    target.mRlBottomTraceLayout = Utils.castView(view, R.id.rl_bottom_trace_layout, "field 'mRlBottomTraceLayout'", LinearLayout.class);
    rlBottomTraceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This trace container forwards clicks like the others. If it contains other clickable views,
    // each of those gets its own listener and arrives at onClick as its own View.
    view = Utils.findRequiredView(source, R.id.ll_trace_record_parent_layout, "field 'mLlTraceRecordParentLayout' and method 'onClick'");
    target.mLlTraceRecordParentLayout = Utils.castView(view, R.id.ll_trace_record_parent_layout, "field 'mLlTraceRecordParentLayout'", LinearLayout.class);
    llTraceRecordParentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvTraceSetting = Utils.findRequiredViewAsType(source, R.id.iv_trace_setting, "field 'mIvTraceSetting'", ImageView.class);
    // The start and pause containers are clickable, but the stop icon on the next lines is bound
    // as a field only. A tap on that icon reaches onClick only if it falls within a parent view
    // bound here.
    view = Utils.findRequiredView(source, R.id.ll_trace_start, "field 'mLlTraceStart' and method 'onClick'");
    target.mLlTraceStart = Utils.castView(view, R.id.ll_trace_start, "field 'mLlTraceStart'", LinearLayout.class);
    llTraceStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTraceStart = Utils.findRequiredViewAsType(source, R.id.tv_trace_start, "field 'mTvTraceStart'", TextView.class);
    // The pause control follows the same required-lookup rule, so the layout must always contain
    // ll_trace_pause, even when the activity keeps it hidden.
    view = Utils.findRequiredView(source, R.id.ll_trace_pause, "field 'mLlTracePause' and method 'onClick'");
    target.mLlTracePause = Utils.castView(view, R.id.ll_trace_pause, "field 'mLlTracePause'", LinearLayout.class);
    llTracePauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvTraceStop = Utils.findRequiredViewAsType(source, R.id.iv_trace_stop, "field 'mIvTraceStop'", ImageView.class);
    target.mLlBottomDrawMapElementTypeMenuLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_draw_map_element_type_menu_layout, "field 'mLlBottomDrawMapElementTypeMenuLayout'", LinearLayout.class);
    target.mRbInputLatlngToDrawMapElement = Utils.findRequiredViewAsType(source, R.id.rb_input_latlng_to_draw_map_element, "field 'mRbInputLatlngToDrawMapElement'", RadioButton.class);
    target.mRbDrawMapSymbol = Utils.findRequiredViewAsType(source, R.id.rb_draw_map_symbol, "field 'mRbDrawMapSymbol'", RadioButton.class);
    target.mRbDrawMapLinestring = Utils.findRequiredViewAsType(source, R.id.rb_draw_map_linestring, "field 'mRbDrawMapLinestring'", RadioButton.class);
    target.mRbDrawMapPolygon = Utils.findRequiredViewAsType(source, R.id.rb_draw_map_polygon, "field 'mRbDrawMapPolygon'", RadioButton.class);
    // The stop-and-save text sits in the line/polygon drawing menu. It needs both a field and a
    // listener, so it gets the lookup, cast and stored reference.
    view = Utils.findRequiredView(source, R.id.tv_draw_line_or_polygon_stop_and_save, "field 'mTvDrawLineOrPolygonStopAndSave' and method 'onClick'");
    target.mTvDrawLineOrPolygonStopAndSave = Utils.castView(view, R.id.tv_draw_line_or_polygon_stop_and_save, "field 'mTvDrawLineOrPolygonStopAndSave'", TextView.class);
    tvDrawLineOrPolygonStopAndSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The team-work opener is typed as LinearLayout. Its listener passes the container itself, not
    // a child, to onClick.
    view = Utils.findRequiredView(source, R.id.ll_open_team_work_function_pop, "field 'mLlOpenTeamWorkFunctionPop' and method 'onClick'");
    target.mLlOpenTeamWorkFunctionPop = Utils.castView(view, R.id.ll_open_team_work_function_pop, "field 'mLlOpenTeamWorkFunctionPop'", LinearLayout.class);
    llOpenTeamWorkFunctionPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four actions from here (add symbol, view altitude, go there, search nearby) each get
    // their own listener. The activity's onClick receives whichever of these views was tapped.
    view = Utils.findRequiredView(source, R.id.tv_click_to_add_symbol_here, "field 'mTvClickToAddSymbolHere' and method 'onClick'");
    target.mTvClickToAddSymbolHere = Utils.castView(view, R.id.tv_click_to_add_symbol_here, "field 'mTvClickToAddSymbolHere'", TextView.class);
    tvClickToAddSymbolHereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_view_altitude, "field 'mTvClickToViewAltitude' and method 'onClick'");
    target.mTvClickToViewAltitude = Utils.castView(view, R.id.tv_click_to_view_altitude, "field 'mTvClickToViewAltitude'", TextView.class);
    tvClickToViewAltitudeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_go_there, "field 'mTvClickToGoThere' and method 'onClick'");
    target.mTvClickToGoThere = Utils.castView(view, R.id.tv_click_to_go_there, "field 'mTvClickToGoThere'", TextView.class);
    tvClickToGoThereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_to_search_nearby_poi, "field 'mTvClickToSearchNearbyPoi' and method 'onClick'");
    target.mTvClickToSearchNearbyPoi = Utils.castView(view, R.id.tv_click_to_search_nearby_poi, "field 'mTvClickToSearchNearbyPoi'", TextView.class);
    tvClickToSearchNearbyPoiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These shape-record text views and their parent are plain fields the activity fills in. Their
    // action buttons are bound later as click-only views without fields.
    target.mTvSelectShapeName = Utils.findRequiredViewAsType(source, R.id.tv_select_shape_name, "field 'mTvSelectShapeName'", TextView.class);
    target.mTvSelectShapeCreateUserName = Utils.findRequiredViewAsType(source, R.id.tv_select_shape_create_user_name, "field 'mTvSelectShapeCreateUserName'", TextView.class);
    target.mTvSelectShapeType = Utils.findRequiredViewAsType(source, R.id.tv_select_shape_type, "field 'mTvSelectShapeType'", TextView.class);
    target.mLlBottomShowSelectShapeRecordInfoParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_show_select_shape_record_info_parent_layout, "field 'mLlBottomShowSelectShapeRecordInfoParentLayout'", LinearLayout.class);
    target.mRlCenterSelectProjectToImportFileLayout = Utils.findRequiredViewAsType(source, R.id.rl_center_select_project_to_import_file_layout, "field 'mRlCenterSelectProjectToImportFileLayout'", RelativeLayout.class);
    // The text that opens project selection for import gets a listener. The upload button on the
    // next line is bound as a field only, so any click handling for it must be installed by the
    // activity.
    view = Utils.findRequiredView(source, R.id.tv_click_to_select_project_to_import_file, "field 'mTvClickToSelectProjectToImportFile' and method 'onClick'");
    target.mTvClickToSelectProjectToImportFile = Utils.castView(view, R.id.tv_click_to_select_project_to_import_file, "field 'mTvClickToSelectProjectToImportFile'", TextView.class);
    tvClickToSelectProjectToImportFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBtnStartUploadFileAndImport = Utils.findRequiredViewAsType(source, R.id.btn_start_upload_file_and_import, "field 'mBtnStartUploadFileAndImport'", Button.class);
    target.mTvToImportFileName = Utils.findRequiredViewAsType(source, R.id.tv_to_import_file_name, "field 'mTvToImportFileName'", TextView.class);
    // The coordinate-system RadioGroup is bound with its id exactly as declared, including its
    // mixed-case suffix. Renaming the id in the layout means changing it here too.
    target.mRgSelectToImportSrcFileCoordinateSystem = Utils.findRequiredViewAsType(source, R.id.rg_select_to_import_src_file_coordinateSystem, "field 'mRgSelectToImportSrcFileCoordinateSystem'", RadioGroup.class);
    // SwitchButton comes from a third-party widget library. castView requires the layout element
    // to be that exact class or a subclass.
    target.mSwitchIsOpenClickMapToDrawSymbol = Utils.findRequiredViewAsType(source, R.id.switch_is_open_click_map_to_draw_symbol, "field 'mSwitchIsOpenClickMapToDrawSymbol'", SwitchButton.class);
    target.mLlBottomIsClickMapToDrawSymbolParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom_is_click_map_to_draw_symbol_parent_layout, "field 'mLlBottomIsClickMapToDrawSymbolParentLayout'", LinearLayout.class);
    // The shape-list entry is both field and click target. Its reference is kept so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.ll_click_to_view_shape_list, "field 'mLlClickToViewShapeList' and method 'onClick'");
    target.mLlClickToViewShapeList = Utils.castView(view, R.id.ll_click_to_view_shape_list, "field 'mLlClickToViewShapeList'", LinearLayout.class);
    llClickToViewShapeListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The RecyclerView is only referenced here. Adapter and layout manager setup are left entirely
    // to the activity.
    target.mRvShowAllProjectShapeCategoryListToSelect = Utils.findRequiredViewAsType(source, R.id.rv_show_all_project_shape_category_list_to_select, "field 'mRvShowAllProjectShapeCategoryListToSelect'", RecyclerView.class);
    target.mLlTopMenuShowSelectTypeCategoryParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_menu_show_select_type_category_parent_layout, "field 'mLlTopMenuShowSelectTypeCategoryParentLayout'", LinearLayout.class);
    // The expand/shrink icon is an ImageView that also takes clicks. Its stored View reference
    // exists only for unbind.
    view = Utils.findRequiredView(source, R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list, "field 'mIvExpandOrShrinkToAdjustShowCategoryTagList' and method 'onClick'");
    target.mIvExpandOrShrinkToAdjustShowCategoryTagList = Utils.castView(view, R.id.iv_expand_or_shrink_to_adjust_show_category_tag_list, "field 'mIvExpandOrShrinkToAdjustShowCategoryTagList'", ImageView.class);
    ivExpandOrShrinkToAdjustShowCategoryTagListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSetOrCancelFullScreenTag = Utils.findRequiredViewAsType(source, R.id.tv_set_or_cancel_full_screen_tag, "field 'mTvSetOrCancelFullScreenTag'", TextView.class);
    // Only the MapView reference is assigned. The binding makes no lifecycle calls on the map, so
    // forwarding onCreate, onResume and the rest stays with the activity.
    target.mMapViewForShowVectorTileMap = Utils.findRequiredViewAsType(source, R.id.map_view_for_show_vector_tile_map, "field 'mMapViewForShowVectorTileMap'", MapView.class);
    target.mTvTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'mTvTimeCount'", TextView.class);
    target.mTvDistanceCount = Utils.findRequiredViewAsType(source, R.id.tv_distance_count, "field 'mTvDistanceCount'", TextView.class);
    // Views from here on are bound for clicks only. Their description names just the method, so a
    // missing id is reported against onClick rather than a field.
    view = Utils.findRequiredView(source, R.id.iv_search_poi, "method 'onClick'");
    ivSearchPoiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layer popup opener follows the click-only pattern. It is found, stored for unbind, and
    // forwarded to onClick.
    view = Utils.findRequiredView(source, R.id.ll_open_map_layer_pop, "method 'onClick'");
    llOpenMapLayerPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The reset-map-area card is click-only. It is handled in onClick alongside the
    // locate-my-location card, which is a field without a listener.
    view = Utils.findRequiredView(source, R.id.cv_reset_map_area, "method 'onClick'");
    cvResetMapAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four function-menu entries (draw, measure, track, more) are separate click targets. Any
    // branching between modes happens in the activity's onClick, not here.
    view = Utils.findRequiredView(source, R.id.ll_enter_function_draw_map_element_mode, "method 'onClick'");
    llEnterFunctionDrawMapElementModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_measure_mode, "method 'onClick'");
    llFunctionMeasureModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_track_mode, "method 'onClick'");
    llFunctionTrackModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_function_view_more_function, "method 'onClick'");
    llFunctionViewMoreFunctionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The exit-draw-mode control is click-only. It shares the debounce flag with the entry control
    // above, so entering and exiting draw mode within one frame keeps only the first tap.
    view = Utils.findRequiredView(source, R.id.tv_close_and_exit_draw_map_element_mode, "method 'onClick'");
    tvCloseAndExitDrawMapElementModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two add-symbol options (map center, current location) are distinct views. The activity
    // must identify which one arrived to decide where the symbol goes.
    view = Utils.findRequiredView(source, R.id.tv_draw_symbol_add_map_center, "method 'onClick'");
    tvDrawSymbolAddMapCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_draw_symbol_add_current_user_location, "method 'onClick'");
    tvDrawSymbolAddCurrentUserLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The full-screen toggle container is click-only, while its label is bound as a field. A tap
    // anywhere in the container arrives as the container view, not as the label.
    view = Utils.findRequiredView(source, R.id.ll_set_or_cancel_full_screen, "method 'onClick'");
    llSetOrCancelFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Zoom-in and zoom-out are separate click-only views. Debouncing limits repeated taps to one
    // handled zoom step per reset of the shared flag.
    view = Utils.findRequiredView(source, R.id.iv_map_zoom_in, "method 'onClick'");
    ivMapZoomInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map_zoom_out, "method 'onClick'");
    ivMapZoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Undo and add-node belong to the line/polygon drawing menu. Both are click-only and forward
    // to onClick like every other bound view.
    view = Utils.findRequiredView(source, R.id.tv_draw_line_or_polygon_undo, "method 'onClick'");
    tvDrawLineOrPolygonUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_add_new_line_polygon_node, "method 'onClick'");
    rlAddNewLinePolygonNodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm control for the altitude query is click-only. The latitude and longitude inputs
    // it presumably reads are the EditText fields bound earlier.
    view = Utils.findRequiredView(source, R.id.tv_query_altitude_define, "method 'onClick'");
    tvQueryAltitudeDefineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The distance/azimuth and area/perimeter entries select the measuring type. Each is a
    // separate click target with no field.
    view = Utils.findRequiredView(source, R.id.ll_measure_distance_and_azimuth, "method 'onClick'");
    llMeasureDistanceAndAzimuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_measure_area_and_perimeter, "method 'onClick'");
    llMeasureAreaAndPerimeterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The trace-settings container is click-only, while the settings icon inside it is a field.
    // Taps come through as the container.
    view = Utils.findRequiredView(source, R.id.ll_trace_setting, "method 'onClick'");
    llTraceSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The hide control and the five shape-record actions below are click-only. Each keeps a View
    // reference so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_hide_select_shape_record_info_layout, "method 'onClick'");
    ivHideSelectShapeRecordInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_shape_click_to_delete, "method 'onClick'");
    tvSelectShapeClickToDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_shape_click_to_share, "method 'onClick'");
    tvSelectShapeClickToShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_shape_click_to_route_plan, "method 'onClick'");
    tvSelectShapeClickToRoutePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Continue-draw and edit-or-view follow the same click-only pattern. The activity receives the
    // tapped view, and any shape record it acts on must come from the activity's own state.
    view = Utils.findRequiredView(source, R.id.tv_select_shape_click_to_continue_draw, "method 'onClick'");
    tvSelectShapeClickToContinueDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_shape_click_to_edit_or_view_this_record, "method 'onClick'");
    tvSelectShapeClickToEditOrViewThisRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close control for the import panel is the last click-only view. A missing id here still
    // throws after all earlier views have been bound.
    view = Utils.findRequiredView(source, R.id.iv_close_select_project_to_import_file_view, "method 'onClick'");
    ivCloseSelectProjectToImportFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Tears down everything the constructor set up. The activity should call this once its views are
   * no longer used, such as when it is destroyed.
   */
  @Override
  public void unbind() {
    // Copying target into a local and clearing the field before any other work means a second
    // call, even after a partial failure below, hits the guard instead of running again.
    MapMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields releases its references to the view tree. Activity code that
    // reads these fields after unbind will get null.
    target.mCivAvatarSmall = null;
    target.mCvLocateMyLocation = null;
    target.mRlCompass = null;
    target.mIvCompass = null;
    target.mTvCompass = null;
    target.mTvCurrentProjectNameAndClickToSwitch = null;
    target.mRlActivityParentLayout = null;
    target.mTvPointAddressInfo = null;
    target.mTvPointLatlngInfo = null;
    target.mLlBottomLongClickPointDetailInfoLayout = null;
    target.mEtQueryAltitudeLat = null;
    target.mEtQueryAltitudeLng = null;
    target.mTvQueryAltitudeResult = null;
    target.mLlBottomLongClickQueryAltitude = null;
    target.mCvMapMainTitleProjectNameParentLayout = null;
    target.mTvCurrentZoomLevel = null;
    target.mLlLoading = null;
    target.mTvLoading = null;
    target.mRgSelectDrawMapElementMode = null;
    target.mIvCenterLocationTagForDrawMap = null;
    target.mLlBottomDrawSymbolMenuLayout = null;
    target.mRlBottomDrawLineOrPolygonMenuLayout = null;
    target.mRlBottomFunctionSelectMenuLayout = null;
    target.mRlBottomMeasureLayout = null;
    target.mIvTraceRecording = null;
    target.mRlBottomTraceLayout = null;
    target.mLlTraceRecordParentLayout = null;
    target.mIvTraceSetting = null;
    target.mLlTraceStart = null;
    target.mTvTraceStart = null;
    target.mLlTracePause = null;
    target.mIvTraceStop = null;
    target.mLlBottomDrawMapElementTypeMenuLayout = null;
    target.mRbInputLatlngToDrawMapElement = null;
    target.mRbDrawMapSymbol = null;
    target.mRbDrawMapLinestring = null;
    target.mRbDrawMapPolygon = null;
    target.mTvDrawLineOrPolygonStopAndSave = null;
    target.mLlOpenTeamWorkFunctionPop = null;
    target.mTvClickToAddSymbolHere = null;
    target.mTvClickToViewAltitude = null;
    target.mTvClickToGoThere = null;
    target.mTvClickToSearchNearbyPoi = null;
    target.mTvSelectShapeName = null;
    target.mTvSelectShapeCreateUserName = null;
    target.mTvSelectShapeType = null;
    target.mLlBottomShowSelectShapeRecordInfoParentLayout = null;
    target.mRlCenterSelectProjectToImportFileLayout = null;
    target.mTvClickToSelectProjectToImportFile = null;
    target.mBtnStartUploadFileAndImport = null;
    target.mTvToImportFileName = null;
    target.mRgSelectToImportSrcFileCoordinateSystem = null;
    target.mSwitchIsOpenClickMapToDrawSymbol = null;
    target.mLlBottomIsClickMapToDrawSymbolParentLayout = null;
    target.mLlClickToViewShapeList = null;
    target.mRvShowAllProjectShapeCategoryListToSelect = null;
    target.mLlTopMenuShowSelectTypeCategoryParentLayout = null;
    target.mIvExpandOrShrinkToAdjustShowCategoryTagList = null;
    target.mTvSetOrCancelFullScreenTag = null;
    target.mMapViewForShowVectorTileMap = null;
    target.mTvTimeCount = null;
    target.mTvDistanceCount = null;

    // Each listener is an anonymous class that captures the activity. Removing it stops any view
    // that outlives the binding from keeping the activity reachable, and clearing the field drops
    // the binding's own reference.
    civAvatarSmallView.setOnClickListener(null);
    civAvatarSmallView = null;
    tvCurrentProjectNameAndClickToSwitchView.setOnClickListener(null);
    tvCurrentProjectNameAndClickToSwitchView = null;
    rlBottomTraceLayoutView.setOnClickListener(null);
    rlBottomTraceLayoutView = null;
    llTraceRecordParentLayoutView.setOnClickListener(null);
    llTraceRecordParentLayoutView = null;
    llTraceStartView.setOnClickListener(null);
    llTraceStartView = null;
    llTracePauseView.setOnClickListener(null);
    llTracePauseView = null;
    tvDrawLineOrPolygonStopAndSaveView.setOnClickListener(null);
    tvDrawLineOrPolygonStopAndSaveView = null;
    llOpenTeamWorkFunctionPopView.setOnClickListener(null);
    llOpenTeamWorkFunctionPopView = null;
    tvClickToAddSymbolHereView.setOnClickListener(null);
    tvClickToAddSymbolHereView = null;
    tvClickToViewAltitudeView.setOnClickListener(null);
    tvClickToViewAltitudeView = null;
    tvClickToGoThereView.setOnClickListener(null);
    tvClickToGoThereView = null;
    tvClickToSearchNearbyPoiView.setOnClickListener(null);
    tvClickToSearchNearbyPoiView = null;
    tvClickToSelectProjectToImportFileView.setOnClickListener(null);
    tvClickToSelectProjectToImportFileView = null;
    llClickToViewShapeListView.setOnClickListener(null);
    llClickToViewShapeListView = null;
    ivExpandOrShrinkToAdjustShowCategoryTagListView.setOnClickListener(null);
    ivExpandOrShrinkToAdjustShowCategoryTagListView = null;
    // Click-only views are cleared the same way. Their stored reference is the only thing that
    // makes removing their listener possible.
    ivSearchPoiView.setOnClickListener(null);
    ivSearchPoiView = null;
    llOpenMapLayerPopView.setOnClickListener(null);
    llOpenMapLayerPopView = null;
    cvResetMapAreaView.setOnClickListener(null);
    cvResetMapAreaView = null;
    llEnterFunctionDrawMapElementModeView.setOnClickListener(null);
    llEnterFunctionDrawMapElementModeView = null;
    llFunctionMeasureModeView.setOnClickListener(null);
    llFunctionMeasureModeView = null;
    llFunctionTrackModeView.setOnClickListener(null);
    llFunctionTrackModeView = null;
    llFunctionViewMoreFunctionView.setOnClickListener(null);
    llFunctionViewMoreFunctionView = null;
    tvCloseAndExitDrawMapElementModeView.setOnClickListener(null);
    tvCloseAndExitDrawMapElementModeView = null;
    tvDrawSymbolAddMapCenterView.setOnClickListener(null);
    tvDrawSymbolAddMapCenterView = null;
    tvDrawSymbolAddCurrentUserLocationView.setOnClickListener(null);
    tvDrawSymbolAddCurrentUserLocationView = null;
    llSetOrCancelFullScreenView.setOnClickListener(null);
    llSetOrCancelFullScreenView = null;
    ivMapZoomInView.setOnClickListener(null);
    ivMapZoomInView = null;
    ivMapZoomOutView.setOnClickListener(null);
    ivMapZoomOutView = null;
    tvDrawLineOrPolygonUndoView.setOnClickListener(null);
    tvDrawLineOrPolygonUndoView = null;
    rlAddNewLinePolygonNodeView.setOnClickListener(null);
    rlAddNewLinePolygonNodeView = null;
    tvQueryAltitudeDefineView.setOnClickListener(null);
    tvQueryAltitudeDefineView = null;
    llMeasureDistanceAndAzimuthView.setOnClickListener(null);
    llMeasureDistanceAndAzimuthView = null;
    llMeasureAreaAndPerimeterView.setOnClickListener(null);
    llMeasureAreaAndPerimeterView = null;
    llTraceSettingView.setOnClickListener(null);
    llTraceSettingView = null;
    ivHideSelectShapeRecordInfoLayoutView.setOnClickListener(null);
    ivHideSelectShapeRecordInfoLayoutView = null;
    tvSelectShapeClickToDeleteView.setOnClickListener(null);
    tvSelectShapeClickToDeleteView = null;
    tvSelectShapeClickToShareView.setOnClickListener(null);
    tvSelectShapeClickToShareView = null;
    tvSelectShapeClickToRoutePlanView.setOnClickListener(null);
    tvSelectShapeClickToRoutePlanView = null;
    tvSelectShapeClickToContinueDrawView.setOnClickListener(null);
    tvSelectShapeClickToContinueDrawView = null;
    tvSelectShapeClickToEditOrViewThisRecordView.setOnClickListener(null);
    tvSelectShapeClickToEditOrViewThisRecordView = null;
    // The last listener is removed here. After this the binding holds no views and no activity,
    // and cannot be reused.
    ivCloseSelectProjectToImportFileView.setOnClickListener(null);
    ivCloseSelectProjectToImportFileView = null;
  }
}
