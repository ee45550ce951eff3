/*
 * Builds the on-screen navigation interface around a map and keeps it in step with the navigation
 * engine. The constructor inflates a widget layout, slides a NaviMapView beneath it, looks up the
 * child widgets and registers this object with the view, the engine and parallel-road updates.
 * Engine callbacks feed text, visibility and night styling, while view callbacks (show mode, cross
 * image, first layout) trigger relayout. Screen size, the expanded-info, car and overview flags,
 * and the map lock center are shared by the layout helpers. The host forwards lifecycle calls, and
 * delayed route overviews run through a handler that holds this object weakly.
 */
package app.navi.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.R;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NaviInfoLayout_L;
import com.amap.api.navi.view.NaviInfoLayout_P;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;

import java.lang.ref.WeakReference;

/**
 * One instance serves as map-view listener, engine listener, parallel-road listener and click
 * handler for every button wired in the constructor, so all UI reactions meet here; many interface
 * methods are left with empty bodies.
 */
public final class NaviViewController implements AbstractNaviView.OnViewChangeListener, View.OnClickListener,
        AMapNaviViewListener, MyNaviListener, ParallelRoadListener{

    /**
     * When the view's context is a NaviContextWrapper this holds its base context instead, and
     * that unwrapped context is the one used for dp conversion, resources, toasts and finding the
     * activity.
     */
    private Context context;

    private AbstractNaviView naviView;
    /**
     * Only the most recent listener passed to addNaviViewListener is kept here; it is asked about
     * back, cancel and settings clicks, and stays null until one is added, in which case those
     * clicks fall back to the built-in behavior.
     */
    private AMapNaviViewListener userNaviViewListener;

    private AMapNavi naviEngine;
    /**
     * Filled in onCreate from the context; until then both loading-dialog helpers return at once
     * without showing anything.
     */
    private Activity activity;
    private AMap aMap;

    private RelativeLayout rootLayout;
    private RelativeLayout driveWayContainer;
    private RelativeLayout middleLayout;

    private FrameLayout roadSwitchesContainer;

    private LinearLayout remainingInfoPortraitLayout;
    private LinearLayout zoomAndPreviewLayout;
    private LinearLayout forbiddenLayout;

    private NaviInfoLayout_L landInfoLayout;
    private NaviInfoLayout_P portInfoLayout;
    private NightModeLinearLayout navigationInfoLayout;
    private NightModeLinearLayout simInfoLayout;
    private NightModeLinearLayout naviAlertLayout;
    private RelativeLayout landFooterContainer;
    private RelativeLayout exitLayout;
    private RelativeLayout roadNameContainer;

    private TextView textKeepOnNaviPortrait;
    private NightModeTextView textExitLand;
    private NightModeTextView textExitPortrait;
    private NightModeTextView textExitSim;
    private NightModeTextView remainingTxtView;
    private NightModeTextView remainingTimeView;
    private NightModeTextView remainingDistanceView;
    private NightModeTextView textExitNavi;
    private NightModeTextView textCancelNavi;
    private NightModeTextView textSettingsPortrait;
    private NightModeTextView textSettingsLand;
    private NightModeTextView roadNameView;
    private NightModeTextView textForbiddenTitle;
    private NightModeTextView textContinueNavi;

    private TextView textSpeed;
    private TextView textSpeedMode;
    private TextView textForbidden;

    private NightModeImageView imageFooterLineEnd;
    private NightModeImageView roadSwitchesImage;
    private NightModeImageView elevatedSwitchesImage;
    private NightModeImageView refreshImage;

    private ZoomInIntersectionView enlargeRoadView;
    private ZoomInIntersectionView zoomInIntersectionView;

    private ZoomButtonView zoomButtonView;
    private ZoomButtonView zoomButtonInLayout;

    private OverviewButtonView overviewButtonView;
    private OverviewButtonView overviewButtonInLayout;

    private TrafficButtonView trafficButtonView;
    private TrafficButtonView routeTmcButton;

    private TrafficProgressBar trafficProgressLayout;
    private TrafficProgressBar trafficProgressView;

    private DirectionView directionView;
    private DirectionView directionViewInLayout;

    private DriveWayView driveWayView;
    private DriveWayView customDriveWayView;

    private NextTurnTipView nextTurnTipView;

    /**
     * Created at the end of the constructor; it carries the delayed overview message 8 and the
     * Runnables posted by showOrHideCrossImage and speedViewShowOrHideIntervalSegment.
     */
    private Handler uiHandler;
    /**
     * Latest valid restriction info from onNaviInfoUpdate, or null; a non-null value is one of the
     * conditions updateForbiddenVisibility needs before it shows forbiddenLayout.
     */
    private AMapNotAvoidInfo notAvoidInfo;

    /**
     * Pivot type 1 is Animation.RELATIVE_TO_SELF, so this pair scales horizontally from the view's
     * own left edge (pivot 0.0) while height stays at full scale; it animates exitLayout in and
     * out.
     */
    private ScaleAnimation panelExpandLeftAnim = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.0F);
    private ScaleAnimation panelCollapseLeftAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.0F);
    /**
     * These pairs pivot on the right edge (pivot 1.0); one pair drives navigationInfoLayout and
     * the Alt pair drives simInfoLayout, so the two layouts never start the same Animation object
     * at the same time.
     */
    private ScaleAnimation panelExpandRightAnim = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);
    private ScaleAnimation panelCollapseRightAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);
    private ScaleAnimation panelExpandRightAltAnim = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);
    private ScaleAnimation panelCollapseRightAltAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);

    /**
     * Default options are used until the constructor or setViewOptions supplies non-null ones.
     */
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int lastViewHeight = 0;
    private int lastViewWidth = 0;
    /**
     * Starting value only; updateScreenSize replaces it with 40% of the screen height, and the
     * portrait lane layout uses it when the info panel is expanded.
     */
    private int mapTopPadding = 500;
    /**
     * Sum of the parallel-road and elevated-road flags from the last notifyParallelRoad; a
     * non-zero value moves the map logo 60dp to the right in updateLogoMargins.
     */
    private int parallelRoadStatus = 0;
    /**
     * Step of the emulator speed cycle in onClick, from 1 to 3; it starts at 2, the middle step,
     * and is also passed to landInfoLayout.updateEmulatorInfo.
     */
    private int emulatorSpeedLevel = 2;

    /**
     * Lock center as fractions of the map view; the y default of 0.6666… places the car two thirds
     * of the way down, and updateMapCenter recomputes both values.
     */
    private double mapCenterX = 0.5D;
    private double mapCenterY = 0.6666666666666666D;

    /**
     * Time of the last recalculation actually sent to the engine; it starts at zero, so the first
     * refresh tap always passes the six-second check in reCalculateRoute.
     */
    private long lastRerouteTime;

    /**
     * isCarMode and isOverviewMode are set only by onNaviViewShowMode; isNaviInfoExpanded is set
     * by setNaviInfoExpanded, which forces it false unless the car mode is on and the overview
     * mode is off.
     */
    private boolean isCarMode = true,
            isNaviInfoExpanded = false,
            isOverviewMode = false;

    /**
     * Remembers the last interval-segment state and offset so speedViewShowOrHideIntervalSegment
     * reacts only to changes and its posted Runnable reads current values.
     */
    private boolean isIntervalSegmentShown = false;
    /**
     * Starts true; in onClick for navi type 2, a true value makes the click pause the engine and
     * set it false, and a false value resumes the engine and sets it true again.
     */
    private boolean isEmulatorPaused =  true;

    private int intervalSegmentOffset = 0;

    public NaviViewController(AMapNaviView view, AMapNaviViewOptions options) {
        try {
            // A null argument keeps the default options created with the field.
            if (options != null) {
                viewOptions = options;
            }

            // Unwrapping the NaviContextWrapper means the engine singleton and resource lookups
            // get the underlying context rather than the wrapper.
            Context tempContext = view.getContext();
            if (tempContext instanceof NaviContextWrapper) {
                context = ((NaviContextWrapper) tempContext).getBaseContext();
            } else {
                context = tempContext;
            }

            naviEngine = AMapNavi.getInstance(context);

            // The map view is added at index 0 so it is drawn beneath every widget of the inflated
            // layout, which acts as an overlay on the map.
            naviView = new NaviMapView(context);
            rootLayout = (RelativeLayout) ResourceUtil.inflate(context, R.layout.amap_navi_api_navi_fragment, null);
            rootLayout.addView(naviView, 0);

            view.addView(rootLayout);

            // The AMap is taken from the map view once here; logo margins and scale controls later
            // go through it and are skipped when it is null.
            aMap = naviView.getMap();

            // All six panel animations share a 300 ms duration, so the exit panel and the info
            // layouts it replaces move together.
            panelExpandLeftAnim.setDuration(300L);
            panelCollapseLeftAnim.setDuration(300L);
            panelExpandRightAnim.setDuration(300L);
            panelCollapseRightAnim.setDuration(300L);
            panelExpandRightAltAnim.setDuration(300L);
            panelCollapseRightAltAnim.setDuration(300L);

            // View lookup has its own try block so that a missing or mistyped view is reported as
            // findView() and the listener registration below still runs.
            try {
                enlargeRoadView = (ZoomInIntersectionView) rootLayout.findViewById(R.id.navi_sdk_enlarge_road_layout);
                directionViewInLayout = (DirectionView) rootLayout.findViewById(R.id.navi_sdk_directionView);
                driveWayContainer = (RelativeLayout) rootLayout.findViewById(R.id.drive_way_container);
                driveWayView = (DriveWayView) rootLayout.findViewById(R.id.navi_sdk_drive_way);
                landInfoLayout = (NaviInfoLayout_L) rootLayout.findViewById(R.id.navi_sdk_info_expand_land);
                portInfoLayout = (NaviInfoLayout_P) rootLayout.findViewById(R.id.navi_sdk_info_expand_port);

                // Whether the portrait layout shows its second action follows the engine's
                // next-road-info setting as read at construction time.
                portInfoLayout.setSecondActionVisible(naviEngine.getNaviSetting().isOpenNextRoadInfo());

                textSpeed = (TextView) rootLayout.findViewById(R.id.navi_sdk_navi_speed);
                navigationInfoLayout = (NightModeLinearLayout) rootLayout.findViewById(R.id.navigation_info_layout);
                simInfoLayout = (NightModeLinearLayout) rootLayout.findViewById(R.id.navigation_info_layout_sim);
                landFooterContainer = (RelativeLayout) rootLayout.findViewById(R.id.navigation_footer_land_container);
                textKeepOnNaviPortrait = (TextView) rootLayout.findViewById(R.id.keep_on_navigation_caption_portrait);
                textExitPortrait = (NightModeTextView) rootLayout.findViewById(R.id.exit_navigation_portrait);
                textExitLand = (NightModeTextView) rootLayout.findViewById(R.id.exit_navigation_land);
                exitLayout = (RelativeLayout) rootLayout.findViewById(R.id.exit_layout);
                naviAlertLayout = (NightModeLinearLayout) rootLayout.findViewById(R.id.navi_alert_layout);
                textExitNavi = (NightModeTextView) rootLayout.findViewById(R.id.exit_navi_tv);
                textCancelNavi = (NightModeTextView) rootLayout.findViewById(R.id.cancel_navi_tv);
                imageFooterLineEnd = (NightModeImageView) rootLayout.findViewById(R.id.navi_footer_line_end);
                textSettingsPortrait = (NightModeTextView) rootLayout.findViewById(R.id.navigation_settings_portrait);
                textSettingsLand = (NightModeTextView) rootLayout.findViewById(R.id.navigation_settings_land);
                remainingInfoPortraitLayout = (LinearLayout) rootLayout.findViewById(R.id.remaining_info_portrait);
                remainingDistanceView = (NightModeTextView) rootLayout.findViewById(R.id.remaining_distance_portrait);
                remainingTimeView = (NightModeTextView) rootLayout.findViewById(R.id.remaining_time_portrait);
                remainingTxtView = (NightModeTextView) rootLayout.findViewById(R.id.remaining_txt_portrait);
                roadSwitchesContainer = (FrameLayout) rootLayout.findViewById(R.id.navigation_road_switches_container);
                roadSwitchesImage = (NightModeImageView) rootLayout.findViewById(R.id.navigation_road_switches);
                elevatedSwitchesImage = (NightModeImageView) rootLayout.findViewById(R.id.navigation_elevate_switches);
                routeTmcButton = (TrafficButtonView) rootLayout.findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
                zoomAndPreviewLayout = (LinearLayout) rootLayout.findViewById(R.id.navi_sdk_autonavi_zoom_and_preview_view);
                zoomButtonInLayout = (ZoomButtonView) rootLayout.findViewById(R.id.navi_sdk_zoom_button_view);
                overviewButtonInLayout = (OverviewButtonView) rootLayout.findViewById(R.id.navi_sdk_autonavi_btn_preview);
                trafficProgressLayout = (TrafficProgressBar) rootLayout.findViewById(R.id.navi_traffic_bar);
                roadNameContainer = (RelativeLayout) rootLayout.findViewById(R.id.road_name_container);
                roadNameView = (NightModeTextView) rootLayout.findViewById(R.id.navi_road_name);
                middleLayout = (RelativeLayout) rootLayout.findViewById(R.id.navi_sdk_lbs_navi_middle_layout);
                refreshImage = (NightModeImageView) rootLayout.findViewById(R.id.navi_sdk_refresh);
                forbiddenLayout = (LinearLayout) rootLayout.findViewById(R.id.navi_sdk_forbidden);
                textForbidden = (TextView) rootLayout.findViewById(R.id.navi_sdk_text_forbidden);
                textForbiddenTitle = (NightModeTextView) rootLayout.findViewById(R.id.navi_sdk_text_forbidden_label);
                textExitSim = (NightModeTextView) rootLayout.findViewById(R.id.exit_navigation_sim);
                textContinueNavi = (NightModeTextView) rootLayout.findViewById(R.id.autonavi_continue_navi);
                textSpeedMode = (TextView) rootLayout.findViewById(R.id.autonavi_speed_mode);

                // Gives the road name 15dp of horizontal padding while keeping its vertical
                // padding; onMapTypeChanged applies the same padding again after a night-mode
                // switch.
                roadNameView.setPadding(NaviUtils.dpToPx(context, 15), roadNameView.getPaddingTop(),
                        NaviUtils.dpToPx(context, 15), roadNameView.getPaddingBottom());

                // The layout's own widgets are handed to the map view with true; the public
                // setters pass their caller-supplied views with false.
                naviView.setZoomInIntersectionView(enlargeRoadView, true);
                naviView.setDirectionView(directionViewInLayout, true);
                naviView.setDriveWayView(driveWayView, true);
                naviView.setTrafficButtonView(routeTmcButton, true);
                naviView.setOverviewButtonView(overviewButtonInLayout, true);
                naviView.setZoomButtonView(zoomButtonInLayout, true);
                naviView.setTrafficProgressBar(trafficProgressLayout, true);
                naviView.setNaviSpeed(textSpeed);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReporter.reportException(e, "AMapNaviView", "findView()");
            }

            // Registration has a separate try block, reported as initListener(), so a failure here
            // does not hide a failure in the lookup block and the handler below is still created.
            try {
                naviView.addAMapNaviViewListener(this);
                naviView.setNaviViewChangeListener(this);
                naviEngine.addAMapNaviListener(this);
                naviEngine.addParallelRoadListener(this);

                textExitPortrait.setOnClickListener(this);
                textExitLand.setOnClickListener(this);
                textExitNavi.setOnClickListener(this);
                textCancelNavi.setOnClickListener(this);
                textKeepOnNaviPortrait.setOnClickListener(this);
                textSettingsPortrait.setOnClickListener(this);
                textSettingsLand.setOnClickListener(this);
                roadSwitchesImage.setOnClickListener(this);
                elevatedSwitchesImage.setOnClickListener(this);
                refreshImage.setOnClickListener(this);
                textExitSim.setOnClickListener(this);
                textContinueNavi.setOnClickListener(this);
                textSpeedMode.setOnClickListener(this);

                // The continue and simulation-speed buttons belong to landInfoLayout, so their
                // clicks arrive in onClick with ids that are not fields of this class.
                landInfoLayout.getContinueButton().setOnClickListener(this);
                landInfoLayout.getSimSpeedButton().setOnClickListener(this);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReporter.reportException(e, "AMapNaviView", "initListener()");
            }

            uiHandler = new TriggerHandler(this);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "init()");
        }
    }

    /**
     * Shows a cancelable LoadingDialogFragment under the given tag; an existing one with the same
     * tag is dismissed first so at most one is registered per tag, and any failure is only
     * printed.
     */
    private void showLoadingDialog(String dialogTag) {
        try {
            if (activity == null) return;
            FragmentManager manager = activity.getFragmentManager();
            Fragment existingFragment = manager.findFragmentByTag(dialogTag);
            if (existingFragment instanceof LoadingDialogFragment) {
                ((LoadingDialogFragment) existingFragment).dismiss();
            }
            LoadingDialogFragment newDialog = new LoadingDialogFragment();
            newDialog.setCancelable(true);
            newDialog.show(manager, dialogTag);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Uses dismissAllowingStateLoss so the route callbacks can close the dialog even after the
     * activity has saved its state; a fragment of another type under the tag is left alone.
     */
    private void dismissLoadingDialog(String dialogTag) {
        try {
            if (activity == null) return;
            Fragment existingFragment = activity.getFragmentManager().findFragmentByTag(dialogTag);
            if (existingFragment instanceof LoadingDialogFragment) {
                ((LoadingDialogFragment) existingFragment).dismissAllowingStateLoss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reads the default display size into screenWidth and screenHeight, which later feed the
     * expanded landscape panel width, the lane and road-name margins and the TMC and intersection
     * layouts.
     */
    private void updateScreenSize() {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // For example, a 1920 px tall screen gives a mapTopPadding of 768 px.
        mapTopPadding = (int) (0.4D * screenHeight);
        int halfWidth = screenWidth / 2;
    }

    /**
     * Padding set in the route overlay options wins over the built-in padding; otherwise the
     * padding keeps the route clear of the info panel for the current orientation.
     */
    private void updateMapPadding() {
        RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();

        if (options != null && options.getRect() != null) {
            naviView.setMapViewPadding(options.getRect());
        } else if (naviView.isOrientationLandscape()) {
            // Landscape: left is 68dp plus 180dp, where 180dp is the collapsed width of
            // landInfoLayout set in setNaviInfoExpanded; top 58dp, right 40dp, bottom 65dp.
            naviView.setMapViewPadding(new Rect(NaviUtils.dpToPx(context, 68) + NaviUtils.dpToPx(context, 180),
                    NaviUtils.dpToPx(context, 58), NaviUtils.dpToPx(context, 40), NaviUtils.dpToPx(context, 65)));
        } else {
            // Portrait: top is 68dp plus 114dp, where 114dp is the collapsed height of
            // portInfoLayout; 65dp on both sides and 120dp at the bottom.
            naviView.setMapViewPadding(new Rect(NaviUtils.dpToPx(context, 65),
                    NaviUtils.dpToPx(context, 68) + NaviUtils.dpToPx(context, 114), NaviUtils.dpToPx(context, 65),
                    NaviUtils.dpToPx(context, 120)));
        }
    }

    private void updateTmcLayout() {
        naviView.layoutTMC(naviView.isOrientationLandscape(), screenWidth, screenHeight);
    }

    /**
     * The AutoNaviOverlay branch lets that view place its own speed display, and the top margin of
     * textSpeed is then set in every case: 30dp in landscape, 5dp in portrait.
     */
    private void updateSpeedLayout() {
        if (naviView instanceof AutoNaviOverlay) {
            naviView.layoutSpeed(isNaviInfoExpanded, naviView.isOrientationLandscape(), screenWidth);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textSpeed.getLayoutParams();
        layoutParams.topMargin = naviView.isOrientationLandscape()
                ? NaviUtils.dpToPx(context, 30)
                : NaviUtils.dpToPx(context, 5);
        textSpeed.setLayoutParams(layoutParams);
    }

    /**
     * Switches the info panel between its two sizes and then reruns every layout helper that
     * depends on isNaviInfoExpanded or on mapCenterX; showOrHideCrossImage calls it with the
     * cross-image state.
     */
    private void setNaviInfoExpanded(boolean expanded) {
        // The expanded state is refused outside car mode and in overview mode, so in those modes a
        // request to expand always leaves the panel in its smaller form.
        if (!isCarMode || isOverviewMode) {
            expanded = false;
        }
        isNaviInfoExpanded = expanded;

        // Both info layouts receive the negation of the flag, whichever orientation is active.
        landInfoLayout.expandNaviInfo(!expanded);
        portInfoLayout.expandNaviInfo(!expanded);

        RelativeLayout.LayoutParams layoutParams;
        if (naviView.isOrientationLandscape()) {
            layoutParams = (RelativeLayout.LayoutParams) landInfoLayout.getLayoutParams();
            if (expanded) {
                // Expanded landscape: half the screen width and 74dp high, e.g. 1000 px wide on a
                // 2000 px screen; collapsed it is 180dp wide and fills the height.
                layoutParams.width = screenWidth / 2;
                layoutParams.height = NaviUtils.dpToPx(context, 74);
            } else {
                layoutParams.width = NaviUtils.dpToPx(context, 180);
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            landInfoLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams = (RelativeLayout.LayoutParams) portInfoLayout.getLayoutParams();
            // In portrait only the height changes: 40dp when expanded, 114dp otherwise.
            layoutParams.height = NaviUtils.dpToPx(context, expanded ? 40 : 114);
            portInfoLayout.setLayoutParams(layoutParams);
        }

        // updateMapCenter must run first because the lane and road-name margins below read the
        // mapCenterX it computes.
        updateMapCenter();
        updateDriveWayLayout();
        updateRoadNameLayout();
        updateSpeedLayout();
        updateNaviInfoVisibility();
        updateForbiddenVisibility();
        updateRouteListButtonVisibility();
        updateRoadSwitchesVisibility();
        updateLogoMargins();
    }

    /**
     * An AutoNaviOverlay positions its own lane info; otherwise the lane container is moved to
     * match the current orientation and panel state.
     */
    private void updateDriveWayLayout() {
        boolean isLandscape = naviView.isOrientationLandscape();
        if (naviView instanceof AutoNaviOverlay) {
            naviView.resetLaneInfoLocation(isNaviInfoExpanded, isLandscape, screenWidth, screenHeight);
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) driveWayContainer.getLayoutParams();

        if (isLandscape) {
            int marginTop = NaviUtils.dpToPx(context, 20);
            // In landscape, mapCenterX 0.65 on a 2000 px screen gives 2000 × 0.3 = 600 px; with
            // the expanded 0.75 it gives 1000 px, the exact width of the expanded panel.
            int marginLeft = (int) (screenWidth * (2.0D * mapCenterX - 1.0D));
            layoutParams.topMargin = marginTop;
            layoutParams.leftMargin = marginLeft;
        } else {
            // In portrait with the panel expanded, the container's bottom lands 50dp below
            // mapTopPadding; driveWayView.getHeight() is zero before its first layout. When
            // collapsed it sits 140dp from the top.
            int margin2 = isNaviInfoExpanded
                    ? NaviUtils.dpToPx(context, 50) + mapTopPadding - driveWayView.getHeight()
                    : NaviUtils.dpToPx(context, 140);
            layoutParams.topMargin = margin2;
            layoutParams.leftMargin = 0;
        }

        driveWayContainer.setLayoutParams(layoutParams);
    }

    private void updateRoadNameLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roadNameContainer.getLayoutParams();

        if (naviView.isOrientationLandscape()) {
            // Uses the same 2 × mapCenterX − 1 share of the width as the lane container, so the
            // road name lines up with it in landscape.
            int leftMargin = (int) (screenWidth * (2.0D * mapCenterX - 1.0D));
            int bottomMargin = NaviUtils.dpToPx(context, 10);
            layoutParams.leftMargin = leftMargin;
            layoutParams.bottomMargin = bottomMargin;
        } else {
            // In portrait the road name sits 10dp from the bottom while expanded and 64dp
            // otherwise.
            int bottomMargin = NaviUtils.dpToPx(context, isNaviInfoExpanded ? 10 : 64);
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.leftMargin = 0;
        }

        roadNameContainer.setLayoutParams(layoutParams);
    }

    /**
     * Refresh handler: past the destination it only shows a toast, and otherwise it sends at most
     * one recalculation per six seconds.
     */
    private void reCalculateRoute(int strategy) {
        if (naviView.isArrivedEnd()) {
            ToastUtil.show(context, "已到达目的地");
        } else if (System.currentTimeMillis() - lastRerouteTime > 6000L) {
            showLoadingDialog("custom_loading_dialog");
            naviEngine.reCalculateRoute(strategy);
            lastRerouteTime = System.currentTimeMillis();
        } else {
            ToastUtil.show(context, "当前为最优路线");
        }
    }

    /**
     * The intersection view is laid out only when the layout is visible.
     */
    private void updateIntersectionLayout() {
        if (!viewOptions.isLayoutVisible()) {
            return;
        }
        naviView.layoutIntersectionView(naviView.isOrientationLandscape(), screenWidth, screenHeight);
    }

    /**
     * Only the info layout for the current orientation is shown, and neither is shown when the
     * layout is hidden.
     */
    private void updateInfoLayoutVisibility() {
        boolean isLandscape = naviView.isOrientationLandscape();
        landInfoLayout.setVisibility(viewOptions.isLayoutVisible() && isLandscape ? View.VISIBLE : View.GONE);
        portInfoLayout.setVisibility(viewOptions.isLayoutVisible() && !isLandscape ? View.VISIBLE : View.GONE);
    }

    /**
     * While the layout is hidden or the panel is expanded, every bottom info container is hidden.
     */
    private void updateNaviInfoVisibility() {
        if (!viewOptions.isLayoutVisible() || isNaviInfoExpanded) {
            navigationInfoLayout.setVisibility(View.GONE);
            simInfoLayout.setVisibility(View.GONE);
            landFooterContainer.setVisibility(View.GONE);
            return;
        }

        boolean isLandscape = naviView.isOrientationLandscape();

        // Portrait shows either the navigation or the sim info layout, picked by navi type 2, and
        // neither while the exit panel is on screen; callers must set exitLayout's visibility
        // before calling this.
        navigationInfoLayout.setVisibility(!isLandscape && !exitLayout.isShown() && naviEngine.getNaviType() != 2
                ? View.VISIBLE : View.GONE);
        simInfoLayout.setVisibility(!isLandscape && !exitLayout.isShown() && naviEngine.getNaviType() == 2
                ? View.VISIBLE : View.GONE);
        landFooterContainer.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    private void updateRoadSwitchesVisibility() {
        if (roadSwitchesContainer != null) {
            roadSwitchesContainer.setVisibility(viewOptions.isLayoutVisible() && !isNaviInfoExpanded
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void updateRouteListButtonVisibility() {
        if (overviewButtonInLayout != null) {
            // The route-list button needs the layout, the option, car mode and a collapsed panel
            // all at once.
            overviewButtonInLayout.setVisibility(viewOptions.isLayoutVisible()
                    && viewOptions.isRouteListButtonShow() && isCarMode && !isNaviInfoExpanded
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTrafficButtonVisibility() {
        if (routeTmcButton != null) {
            // The traffic button is shown only outside car mode and only when the traffic layer
            // option is on.
            routeTmcButton.setVisibility(viewOptions.isTrafficLayerEnabled() && !isCarMode
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void updateSpeedViewVisibility() {
        // Speed is shown only for engine type 0 with navi type 1, and only in car mode.
        boolean showSpeed = naviEngine.getEngineType() == 0
                && naviEngine.getNaviType() == 1
                && isCarMode;
        naviView.setSpeedViewVisibility(showSpeed ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs after a size or orientation change: sets the zoom column's bottom padding, reapplies
     * the current expanded state so every dependent layout is recomputed, then updates map padding
     * and info layout visibility.
     */
    private void updateLayoutOnConfigChange() {
        int bottomPadding = naviView.isOrientationLandscape()
                ? NaviUtils.dpToPx(context, 3)
                : (int) ResourceUtil.getResources(context).getDimension(R.dimen.navi_below_margin_footer);
        zoomAndPreviewLayout.setPadding(zoomAndPreviewLayout.getPaddingLeft(),
                zoomAndPreviewLayout.getPaddingTop(),
                zoomAndPreviewLayout.getPaddingRight(),
                bottomPadding);

        // Passing the current flag is not a no-op; it re-runs every layout step for the new
        // orientation and screen size.
        setNaviInfoExpanded(isNaviInfoExpanded);
        updateMapPadding();
        updateInfoLayoutVisibility();
    }

    /**
     * Applies the current options to the widgets and the engine's navigation settings; any failure
     * is caught and reported as checkViewOptions().
     */
    private void checkViewOptions() {
        try {
            updateIntersectionLayout();
            zoomAndPreviewLayout.setVisibility(viewOptions.isLayoutVisible() ? View.VISIBLE : View.GONE);
            middleLayout.setVisibility(viewOptions.isLayoutVisible() ? View.VISIBLE : View.GONE);

            // These three options are copied into the engine's navigation settings, not just into
            // the view.
            naviEngine.getNaviSetting().setScreenAlwaysBright(viewOptions.isScreenAlwaysBright());
            naviEngine.getNaviSetting().setTrafficInfoUpdateEnabled(viewOptions.isTrafficInfoUpdateEnabled());
            naviEngine.getNaviSetting().setCameraInfoUpdateEnabled(viewOptions.isCameraInfoUpdateEnabled());

            boolean settingsEnabled = viewOptions.isSettingMenuEnabled();
            imageFooterLineEnd.setVisibility(settingsEnabled ? View.VISIBLE : View.GONE);
            textSettingsPortrait.setVisibility(settingsEnabled ? View.VISIBLE : View.GONE);
            // The landscape settings button stays visible for navi type 2 even when the settings
            // menu is off, because updateNaviTypeUi and onClick turn it into the pause and start
            // control for that type.
            textSettingsLand.setVisibility(settingsEnabled || naviEngine.getNaviType() == 2
                    ? View.VISIBLE : View.GONE);

            if (overviewButtonInLayout != null) {
                overviewButtonInLayout.reDrawBackground(
                        viewOptions.getDefaultOverBitmap(),
                        viewOptions.getPressedOverBitmap());
            }
            if (routeTmcButton != null) {
                routeTmcButton.reDrawBackground(
                        viewOptions.getDefaultTrafficBitmap(),
                        viewOptions.getPressedTrafficBitmap());
            }

            updateRouteListButtonVisibility();
            updateTrafficButtonVisibility();
            updateRoadSwitchesVisibility();
            updateNaviInfoVisibility();
            updateInfoLayoutVisibility();
            updateRoadNameVisibility();
            updateLogoMargins();
            setTrafficLine(viewOptions.isTrafficLine());
            updateMapCenter();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "checkViewOptions()");
        }
    }

    /**
     * Places the map logo clear of whichever panel is visible: small margins when the layout is
     * hidden, beside the panel when it is collapsed, and past the half-width panel when expanded
     * in landscape.
     */
    private void updateLogoMargins() {
        int bottomMargin;
        int leftMargin;
        if (!viewOptions.isLayoutVisible()) {
            bottomMargin = NaviUtils.dpToPx(context, 12);
            leftMargin = NaviUtils.dpToPx(context, 5);
        } else if (!isNaviInfoExpanded) {
            if (naviView.isOrientationLandscape()) {
                // A non-zero parallelRoadStatus adds 60dp, e.g. 192dp becomes 252dp in landscape
                // and 5dp becomes 65dp in portrait.
                leftMargin = NaviUtils.dpToPx(context, parallelRoadStatus == 0 ? 192 : 252);
                bottomMargin = NaviUtils.dpToPx(context, 72);
            } else {
                leftMargin = NaviUtils.dpToPx(context, parallelRoadStatus == 0 ? 5 : 65);
                bottomMargin = NaviUtils.dpToPx(context, 70);
            }
        } else if (naviView.isOrientationLandscape()) {
            bottomMargin = NaviUtils.dpToPx(context, 12);
            leftMargin = screenWidth / 2 + NaviUtils.dpToPx(context, 12);
        } else {
            bottomMargin = NaviUtils.dpToPx(context, 10);
            leftMargin = NaviUtils.dpToPx(context, 5);
        }
        if (aMap != null) {
            aMap.getUiSettings().setLogoBottomMargin(bottomMargin);
            aMap.getUiSettings().setLogoLeftMargin(leftMargin);
        }
    }

    /**
     * Refreshes everything that depends on the engine's navi type; onCreate and onStartNavi call
     * it.
     */
    private void updateNaviTypeUi() {
        int naviType = naviEngine.getNaviType();
        refreshImage.setVisibility(!isCarMode && naviType == 1 ? View.VISIBLE : View.GONE);
        // Navi type 2 turns the landscape settings button into a pause control, while other types
        // keep the settings caption.
        textSettingsLand.setText(naviType == 2 ? "暂停" : "设置");
        textSettingsLand.setVisibility(viewOptions.isSettingMenuEnabled() || naviType == 2
                ? View.VISIBLE : View.GONE);
        landInfoLayout.updateEmulatorInfo(emulatorSpeedLevel);
        landInfoLayout.updateLandContinueLayout(isCarMode, naviType);
        // The GPS indicator is shown for every navi type except 2.
        landInfoLayout.setGPSViewVisible(naviType != 2);
        portInfoLayout.setGPSViewVisible(naviType != 2);
        updateNaviInfoVisibility();
        updateSpeedViewVisibility();
    }

    /**
     * An option value above zero overrides the center; otherwise x is 0.75 in landscape with the
     * panel expanded, 0.65 in landscape collapsed, and 0.5 in portrait.
     */
    private void updateMapCenter() {
        if (viewOptions.getMapCenter_X() > 0.0D) {
            mapCenterX = viewOptions.getMapCenter_X();
        } else {
            mapCenterX = naviView.isOrientationLandscape() ? (isNaviInfoExpanded ? 0.75D : 0.65D) : 0.5D;
        }
        if (viewOptions.getMapCenter_Y() > 0.0D) {
            mapCenterY = viewOptions.getMapCenter_Y();
        } else {
            // Without an override, y always returns to two thirds, whatever the orientation.
            mapCenterY = 0.6666666666666666D;
        }
        applyMapCenterLock();
    }

    private void applyMapCenterLock() {
        naviView.setCustomizedLockCenter(mapCenterX, mapCenterY);
    }

    /**
     * Closes the exit panel and restores the info layouts with the opposite animations to the ones
     * onClick uses to open it.
     */
    private void hideExitLayout() {
        // The panel is set GONE before updateNaviInfoVisibility so exitLayout.isShown() already
        // reports false and the info layout can come back.
        exitLayout.setVisibility(View.GONE);
        exitLayout.startAnimation(panelCollapseLeftAnim);
        updateNaviInfoVisibility();
        navigationInfoLayout.startAnimation(panelExpandRightAnim);
        simInfoLayout.startAnimation(panelExpandRightAltAnim);
    }

    private void updateRoadNameVisibility() {
        // The name is shown only in car mode with the layout visible, and never when the text is
        // empty or equals the placeholder compared here.
        if (viewOptions.isLayoutVisible()
                && !TextUtils.isEmpty(roadNameView.getText().toString())
                && !"无名道路".equals(roadNameView.getText().toString())
                && isCarMode) {
            roadNameView.setVisibility(View.VISIBLE);
        } else {
            roadNameView.setVisibility(View.GONE);
        }
    }

    private void updateForbiddenVisibility() {
        // The restriction notice needs car mode, a collapsed panel, a route not yet finished and
        // stored restriction info.
        boolean show = isCarMode && !isNaviInfoExpanded && !naviView.isArrivedEnd() && notAvoidInfo != null;
        forbiddenLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void zoomIn() {
        naviView.zoomIn();
    }

    public final void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        naviView.setOnCameraChangeListener(listener);
    }

    public final void zoomOut() {
        naviView.zoomOut();
    }

    public final void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        naviView.setOnMapLoadedListener(listener);
    }

    public final void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        naviView.setOnMapTouchListener(listener);
    }

    public final void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        naviView.setOnMarkerClickListener(listener);
    }

    public final void setOnPolylineClickListener(AMap.OnPolylineClickListener listener) {
        naviView.setOnPolylineClickListener(listener);
    }

    /**
     * Each non-null listener is added to the map view, but only the last one is kept for the back,
     * cancel and settings decisions in onClick.
     */
    public final void addNaviViewListener(AMapNaviViewListener listener) {
        if (listener == null) return;
        naviView.addAMapNaviViewListener(listener);
        userNaviViewListener = listener;
    }

    public final void setViewOptions(AMapNaviViewOptions options) {
        if (options == null) return;
        viewOptions = options;
        // The options are applied to this controller's widgets before they are passed to the map
        // view.
        checkViewOptions();
        naviView.setViewOptions(options);
    }

    public final void setDirectionView(DirectionView view) {
        if (view == null) return;
        directionView = view;
        // Custom views are passed with false, while the constructor passes true for the views
        // found in the inflated layout; the reference is kept so onDestroy can hide and recycle
        // it.
        naviView.setDirectionView(view, false);
    }

    public final void setDriveWayView(DriveWayView view) {
        if (view == null) return;
        customDriveWayView = view;
        naviView.setDriveWayView(view, false);
    }

    public final void setNextTurnTipView(NextTurnTipView view) {
        if (view == null) return;
        // Only stored here; onInnerNaviInfoUpdate feeds it the turn icon and onDestroy recycles
        // it.
        nextTurnTipView = view;
    }

    public final void setOverviewButtonView(OverviewButtonView view) {
        if (view == null) return;
        overviewButtonView = view;
        naviView.setOverviewButtonView(view, false);
    }

    public final void setTrafficButtonView(TrafficButtonView view) {
        if (view == null) return;
        trafficButtonView = view;
        naviView.setTrafficButtonView(view, false);
    }

    public final void setTrafficProgressBar(TrafficProgressBar bar) {
        if (bar == null) return;
        trafficProgressView = bar;
        naviView.setTrafficProgressBar(bar, false);
    }

    public final void setZoomButtonView(ZoomButtonView view) {
        if (view == null) return;
        zoomButtonView = view;
        naviView.setZoomButtonView(view, false);
    }

    @Override
    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    public final void setZoomInIntersectionView(ZoomInIntersectionView view) {
        if (view == null) return;
        zoomInIntersectionView = view;
        naviView.setZoomInIntersectionView(view, false);
    }

    public final void setTrafficLine(boolean enabled) {
        naviView.setTrafficLine(enabled);
    }

    public final void setRouteMarkerVisible(boolean startMarker, boolean endMarker, boolean wayMarker) {
        naviView.setRouteMarkerVisible(startMarker, endMarker, wayMarker);
    }

    public final double getMapCenterY() {
        return mapCenterY;
    }

    public final void setLockTilt(int tilt) {
        naviView.setLockTilt(tilt);
    }

    /**
     * Errors from the map view are caught and reported instead of being thrown to the host.
     */
    public final void onSaveInstanceState(Bundle bundle) {
        try {
            naviView.onSaveInstanceState(bundle);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onSaveInstanceState(android.os.Bundle paramBundle)");
        }
    }

    public final void setCarOverlayVisible(boolean visible) {
        naviView.setCarOverlayVisible(visible);
    }

    public final int getLockZoom() {
        return naviView.getLockZoom();
    }

    public final boolean isRouteOverview() {
        return naviView.isRouteOverviewNow();
    }

    public final void setNaviMode(int mode) {
        naviView.setNaviMode(mode);
    }

    public final void setTrafficLightsVisible(boolean visible) {
        naviView.setTrafficLightsVisible(visible);
    }

    public final int getLockTilt() {
        return naviView.getLockTilt();
    }

    public final void setShowMode(int mode) {
        naviView.setShowMode(mode);
    }

    public final int getNaviMode() {
        return naviView.getNaviMode();
    }

    public final boolean isAutoChangeZoom() {
        return viewOptions.isAutoChangeZoom();
    }

    @Override
    public final void hideCross() {
    }

    @Override
    public final void hideLaneInfo() {
    }

    @Override
    public final void hideModeCross() {
    }

    public final AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public final AMap getAMap() {
        return aMap;
    }

    /**
     * Screen size must be read before the relayout, because the expanded width and the margins use
     * screenWidth and screenHeight.
     */
    public final void onConfigurationChanged() {
        try {
            updateScreenSize();
            updateLayoutOnConfigChange();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onConfigurationChanged(Configuration newConfig)");
        }
    }

    public final void onResume() {
        try {
            naviView.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onResume()");
        }
    }

    public final void onPause() {
        try {
            naviView.onPause();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onPause()");
        }
    }

    /**
     * Listeners are removed before the views are torn down so engine callbacks stop reaching
     * recycled widgets.
     */
    public final void onDestroy() {
        try {
            naviEngine.removeAMapNaviListener(this);
            naviEngine.removeParallelRoadListener(this);
            naviView.onDestroy();

            // Views that have a recycleResource method are both hidden and recycled; lane views
            // and zoom buttons are only hidden.
            if (enlargeRoadView != null) {
                enlargeRoadView.setVisibility(View.GONE);
                enlargeRoadView.recycleResource();
            }
            if (zoomInIntersectionView != null) {
                zoomInIntersectionView.setVisibility(View.GONE);
                zoomInIntersectionView.recycleResource();
            }
            if (driveWayView != null) {
                driveWayView.setVisibility(View.GONE);
            }
            if (customDriveWayView != null) {
                customDriveWayView.setVisibility(View.GONE);
            }
            if (directionViewInLayout != null) {
                directionViewInLayout.setVisibility(View.GONE);
                directionViewInLayout.recycleResource();
            }
            if (directionView != null) {
                directionView.setVisibility(View.GONE);
                directionView.recycleResource();
            }
            if (nextTurnTipView != null) {
                nextTurnTipView.setVisibility(View.GONE);
                nextTurnTipView.recycleResource();
            }
            if (routeTmcButton != null) {
                routeTmcButton.setVisibility(View.GONE);
            }
            if (trafficButtonView != null) {
                trafficButtonView.setVisibility(View.GONE);
                trafficButtonView.recycleResource();
            }
            if (overviewButtonInLayout != null) {
                overviewButtonInLayout.setVisibility(View.GONE);
                overviewButtonInLayout.recycleResource();
            }
            if (overviewButtonView != null) {
                overviewButtonView.setVisibility(View.GONE);
                overviewButtonView.recycleResource();
            }
            if (zoomButtonInLayout != null) {
                zoomButtonInLayout.setVisibility(View.GONE);
            }
            if (zoomButtonView != null) {
                zoomButtonView.setVisibility(View.GONE);
            }

            // Drops any pending overview message or posted Runnable so nothing runs against the
            // destroyed views.
            uiHandler.removeCallbacksAndMessages(null);
            ResourceUtil.release();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onDestroy()");
        }
    }

    @Override
    public final void notifyParallelRoad(int status) {
    }

    /**
     * Shows the parallel-road and elevated-road switch buttons according to the flags and then
     * moves the logo to match; failures are only printed.
     */
    @Override
    public final void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        if (status == null) return;
        try {
            // For navi type 2 both switches are hidden and parallelRoadStatus is not updated, so
            // the logo margins stay as they were.
            if (naviEngine.getNaviType() == 2) {
                roadSwitchesImage.setVisibility(View.GONE);
                elevatedSwitchesImage.setVisibility(View.INVISIBLE);
                return;
            }
            // For example, flags 1 and 0 give a status of 1: the road switch shows selected and
            // the elevated switch becomes INVISIBLE.
            parallelRoadStatus = status.getmParallelRoadStatusFlag()
                    + status.getmElevatedRoadStatusFlag();

            if (parallelRoadStatus == 0) {
                roadSwitchesImage.setVisibility(View.GONE);
                elevatedSwitchesImage.setVisibility(View.INVISIBLE);
            } else {
                // Flag 1 selects a button and flag 2 deselects it; any other non-zero value shows
                // it and keeps its previous selection.
                if (status.getmParallelRoadStatusFlag() != 0) {
                    roadSwitchesImage.setVisibility(View.VISIBLE);
                    if (status.getmParallelRoadStatusFlag() == 1) {
                        roadSwitchesImage.setSelected(true);
                    }
                    if (status.getmParallelRoadStatusFlag() == 2) {
                        roadSwitchesImage.setSelected(false);
                    }
                } else {
                    roadSwitchesImage.setVisibility(View.GONE);
                }

                // The elevated switch uses INVISIBLE rather than GONE, so it still takes up its
                // space in the container.
                if (status.getmElevatedRoadStatusFlag() != 0) {
                    elevatedSwitchesImage.setVisibility(View.VISIBLE);
                    if (status.getmElevatedRoadStatusFlag() == 1) {
                        elevatedSwitchesImage.setSelected(true);
                    }
                    if (status.getmElevatedRoadStatusFlag() == 2) {
                        elevatedSwitchesImage.setSelected(false);
                    }
                } else {
                    elevatedSwitchesImage.setVisibility(View.INVISIBLE);
                }
            }

            updateLogoMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void displayOverview() {
        naviView.displayOverview();
    }

    /**
     * Once the destination is reached the keep-on button is hidden and the map view is marked as
     * arrived, which later makes the refresh tap show the arrived toast.
     */
    @Override
    public final void onArriveDestination() {
        textKeepOnNaviPortrait.setVisibility(View.GONE);
        naviView.onArrivedEnd();
    }

    @Override
    public final void onArrivedWayPoint(int wayPoint) {
    }

    @Override
    public final void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public final void onCalculateRouteFailure(AMapCalcRouteResult result) {
        // Both the success and failure callbacks close the dialog shown by reCalculateRoute.
        dismissLoadingDialog("custom_loading_dialog");
    }

    @Override
    public final void onCalculateRouteSuccess(AMapCalcRouteResult result) {
        dismissLoadingDialog("custom_loading_dialog");
        if (viewOptions.isAutoDisplayOverview()) {
            // Removing before sending merges callbacks less than a second apart, so only one
            // overview runs a second after the last of them.
            uiHandler.removeMessages(8);
            uiHandler.sendEmptyMessageDelayed(8, 1000L);
        }
    }

    @Override
    public final void onCalculateRouteSuccess(int[] routeIds) {
    }

    /**
     * Dispatches by view id; one try block covers every branch, so an error is reported as onClick
     * and the rest of that branch is skipped.
     */
    @Override
    public final void onClick(View button) {
        try {
            // Both continue buttons relock the camera onto the car.
            if (R.id.navi_sdk_lbs_naviinfo_land_navi_continue == button.getId()
                    || R.id.keep_on_navigation_caption_portrait == button.getId()) {
                naviView.setCarLock(true);
                return;
            }

            if (R.id.exit_navigation_portrait == button.getId()
                    || R.id.exit_navigation_land == button.getId()
                    || R.id.exit_navigation_sim == button.getId()) {
                // The user listener may handle the back click itself by returning true; otherwise
                // the exit panel slides in and the info layouts collapse.
                if (userNaviViewListener == null || !userNaviViewListener.onNaviBackClick()) {
                    exitLayout.setVisibility(View.VISIBLE);
                    exitLayout.startAnimation(panelExpandLeftAnim);
                    updateNaviInfoVisibility();
                    navigationInfoLayout.startAnimation(panelCollapseRightAnim);
                    simInfoLayout.startAnimation(panelCollapseRightAltAnim);
                }
                return;
            }

            // Confirming the exit stops navigation before closing the panel and only then tells
            // the user listener about the cancel.
            if (R.id.exit_navi_tv == button.getId()) {
                LogUtil.debug("AMapNaviView", "action:stopNavi");
                naviEngine.stopNavi();
                hideExitLayout();
                if (userNaviViewListener != null) {
                    userNaviViewListener.onNaviCancel();
                }
            } else if (R.id.cancel_navi_tv == button.getId()) {
                hideExitLayout();
            } else if (R.id.navigation_settings_portrait == button.getId()
                    || R.id.navigation_settings_land == button.getId()
                    || R.id.autonavi_continue_navi == button.getId()) {
                // For navi type 2 these buttons pause or resume navigation and switch both
                // captions; for other types they are forwarded to the user listener's settings
                // callback.
                if (naviEngine.getNaviType() == 2) {
                    if (isEmulatorPaused) {
                        textSettingsLand.setText("开始");
                        textContinueNavi.setText("开始");
                        naviEngine.pauseNavi();
                        isEmulatorPaused = false;
                    } else {
                        textSettingsLand.setText("暂停");
                        textContinueNavi.setText("暂停");
                        naviEngine.resumeNavi();
                        isEmulatorPaused = true;
                    }
                } else if (userNaviViewListener != null) {
                    userNaviViewListener.onNaviSetting();
                }
            } else if (R.id.navigation_road_switches == button.getId()) {
                // Argument 1 is sent for the road switch button and 2 for the elevated switch.
                naviEngine.switchParallelRoad(1);
            } else if (R.id.navigation_elevate_switches == button.getId()) {
                naviEngine.switchParallelRoad(2);
            } else if (R.id.navi_sdk_refresh == button.getId()) {
                reCalculateRoute(RouteStateHelper.getRouteStrategy());
            } else if (R.id.autonavi_speed_mode == button.getId()
                    || R.id.sim_speed == button.getId()) {
                // Cycles the emulator speed: low -> medium -> high -> low
                switch (emulatorSpeedLevel) {
                    // The speed changes on every tap: level 2 goes to 120 and level 3, level 3 to
                    // 40 and level 1, level 1 to 80 and level 2; any other value changes nothing.
                    case 2:
                        naviEngine.setEmulatorNaviSpeed(120);
                        emulatorSpeedLevel = 3;
                        textSpeedMode.setText("高速");
                        break;
                    case 1:
                        naviEngine.setEmulatorNaviSpeed(80);
                        emulatorSpeedLevel = 2;
                        textSpeedMode.setText("中速");
                        break;
                    case 3:
                        naviEngine.setEmulatorNaviSpeed(40);
                        emulatorSpeedLevel = 1;
                        textSpeedMode.setText("低速");
                        break;
                }
                landInfoLayout.updateEmulatorInfo(emulatorSpeedLevel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onClick(View v)");
        }
    }

    @Override
    public final void onEndEmulatorNavi() {
    }

    @Override
    public final void onGetNavigationText(int textType, String text) {
    }

    @Override
    public final void onGetNavigationText(String text) {
    }

    @Override
    public final void onGpsOpenStatus(boolean enabled) {
    }

    /**
     * Passes the weak-signal state to both info layouts and to the map view, whichever orientation
     * is active.
     */
    @Override
    public final void onGpsSignalWeak(boolean weak) {
        if (landInfoLayout != null) {
            landInfoLayout.updateGpsStatus(weak);
        }
        if (portInfoLayout != null) {
            portInfoLayout.updateGpsStatus(weak);
        }
        naviView.updateGPSStrength(weak);
    }

    @Override
    public final void onInitNaviFailure() {
    }

    @Override
    public final void onInitNaviSuccess() {
    }

    /**
     * Builds the portrait remaining-time and distance texts, passes the info to both orientation
     * layouts, then updates the turn icon and road name; failures are only printed.
     */
    @Override
    public final void onInnerNaviInfoUpdate(InnerNaviInfo info) {
        if (info == null) return;

        try {
            String time = NaviUtils.formatRetainTime(info.getPathRetainTime());
            int distance = info.getPathRetainDistance();

            // Long texts get smaller font sizes
            int digits = time.length() + String.valueOf(distance).length();
            // Smaller fonts for longer texts: 8 time characters and a 6-digit distance give 14, so
            // the offset is 2 and sizes are 21 and 13; 15 or more gives 19 and 11, and 13 or less
            // keeps 23 and 15.
            int offset = digits >= 15 ? 4 : (digits > 13 ? 2 : 0);

            SpannableStringBuilder timeStr = NaviUtils.buildTimeSpan(time, 23 - offset, 15 - offset);
            SpannableStringBuilder distStr = NaviUtils.buildDistanceSpan(distance, 23 - offset, 15 - offset);

            SpannableStringBuilder labelText = new SpannableStringBuilder();
            labelText.append("\u5269\u4f59");
            // The span covers the two characters of the label, uses dip units because of the true
            // argument, and flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            labelText.setSpan(new AbsoluteSizeSpan(15 - offset, true), 0, 2, 17);

            if (remainingTxtView != null) {
                remainingTxtView.setTextSize(15 - offset);
                remainingTxtView.setText(labelText);
            }
            if (remainingDistanceView != null) {
                remainingDistanceView.setText(distStr);
            }
            if (remainingTimeView != null) {
                remainingTimeView.setText(timeStr);
            }
            if (landInfoLayout != null) {
                landInfoLayout.updateNaviInfo(info);
            }
            if (portInfoLayout != null) {
                portInfoLayout.updateNaviInfo(info);
            }
            if (nextTurnTipView != null) {
                // A bitmap supplied with the info wins over the icon type.
                if (info.getIconBitmap() != null) {
                    nextTurnTipView.setIconBitmap(info.getIconBitmap());
                } else {
                    nextTurnTipView.setIconType(info.getIconType());
                }
            }
            if (roadNameView != null) {
                // The road name is stored in the view even while hidden, because
                // updateRoadNameVisibility decides from that stored text.
                roadNameView.setText(info.getCurrentRoadName());
                updateRoadNameVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
    }

    @Override
    public final void onLocationChange(AMapNaviLocation location) {
        if (location == null) return;
        // Casting truncates, so 12.9 shows as 12; only negative values show the dash text.
        int speed = (int) location.getSpeed();
        if (speed < 0) {
            naviView.setSpeed("--");
        } else {
            naviView.setSpeed(String.valueOf(speed));
        }
    }

    @Override
    public final void onLockMap(boolean locked) {
    }

    @Override
    public final void onMapTypeChanged(int mapType) {
        // Night styling is applied only for AMap.MAP_TYPE_NIGHT; every other map type switches
        // widgets back to day styling.
        boolean nightMode = mapType == AMap.MAP_TYPE_NIGHT;

        if (routeTmcButton != null) routeTmcButton.processNightMode(nightMode);
        if (textSettingsPortrait != null) textSettingsPortrait.processNightMode(nightMode);
        if (textSettingsLand != null) textSettingsLand.processNightMode(nightMode);
        if (textExitPortrait != null) textExitPortrait.processNightMode(nightMode);
        if (textExitLand != null) textExitLand.processNightMode(nightMode);
        if (remainingTimeView != null) remainingTimeView.processNightMode(nightMode);
        if (remainingDistanceView != null) remainingDistanceView.processNightMode(nightMode);
        if (remainingTxtView != null) remainingTxtView.processNightMode(nightMode);
        if (textExitNavi != null) textExitNavi.processNightMode(nightMode);
        if (textCancelNavi != null) textCancelNavi.processNightMode(nightMode);
        if (overviewButtonInLayout != null) overviewButtonInLayout.processNightMode(nightMode);
        if (zoomButtonInLayout != null) zoomButtonInLayout.processNightMode(nightMode);
        if (roadNameView != null) {
            roadNameView.processNightMode(nightMode);
            // The same 15dp horizontal padding used in the constructor is set again right after
            // the style switch, keeping the current top and bottom padding.
            roadNameView.setPadding(NaviUtils.dpToPx(context, 15), roadNameView.getPaddingTop(),
                    NaviUtils.dpToPx(context, 15), roadNameView.getPaddingBottom());
        }
        if (refreshImage != null) refreshImage.processNightMode(nightMode);
        if (navigationInfoLayout != null) navigationInfoLayout.processNightMode(nightMode);
        if (simInfoLayout != null) simInfoLayout.processNightMode(nightMode);
        if (naviAlertLayout != null) naviAlertLayout.processNightMode(nightMode);
        if (roadSwitchesImage != null) roadSwitchesImage.processNightMode(nightMode);
        if (elevatedSwitchesImage != null) elevatedSwitchesImage.processNightMode(nightMode);
        if (textForbiddenTitle != null) textForbiddenTitle.processNightMode(nightMode);
        if (textContinueNavi != null) textContinueNavi.processNightMode(nightMode);
        if (textExitSim != null) textExitSim.processNightMode(nightMode);
    }

    @Override
    public final boolean onNaviBackClick() {
        return false;
    }

    @Override
    public final void onNaviCancel() {
    }

    @Override
    public final void onNaviInfoUpdate(NaviInfo info) {
        // Restriction info is kept only when it is present and valid; anything else clears it, and
        // visibility is rechecked in both cases.
        if (info != null && info.getNotAvoidInfo() != null && info.getNotAvoidInfo().isValid()) {
            notAvoidInfo = info.getNotAvoidInfo();
            String forbiddenLabel = AMapNotAvoidInfo.getLimitText(notAvoidInfo.type);
            // An empty label leaves the previous label text in place.
            if (!TextUtils.isEmpty(forbiddenLabel)) {
                textForbidden.setText(forbiddenLabel);
            }
            // The distance title is shown only for a positive distance to the car.
            if (notAvoidInfo.distToCar > 0) {
                textForbiddenTitle.setVisibility(View.VISIBLE);
                textForbiddenTitle.setText(NaviUtils.formatDistance(notAvoidInfo.distToCar));
            } else {
                textForbiddenTitle.setVisibility(View.GONE);
            }
        } else {
            notAvoidInfo = null;
        }
        updateForbiddenVisibility();
    }

    @Override
    public final void onNaviMapMode(int mapMode) {
    }

    @Override
    public final void onNaviRouteNotify(AMapNaviRouteNotifyData notifyData) {
    }

    @Override
    public final void onNaviSetting() {
    }

    @Override
    public final void onNaviTurnClick() {
    }

    /**
     * Runs the full setup once the map view is laid out: records its size for onLayoutChanged,
     * reads the screen size, relayouts for the orientation, then applies the options and the
     * intersection and TMC layouts.
     */
    @Override
    public final void onNaviViewLoaded() {
        lastViewHeight = naviView.getHeight();
        lastViewWidth = naviView.getWidth();
        updateScreenSize();
        updateLayoutOnConfigChange();
        checkViewOptions();
        updateIntersectionLayout();
        updateTmcLayout();
    }

    /**
     * Modes 1, 2 and 3 map to car, car with overview, and neither; any other value keeps both
     * flags but still refreshes every widget below.
     */
    @Override
    public final void onNaviViewShowMode(int showMode) {
        switch (showMode) {
            case 1:
                isCarMode = true;
                isOverviewMode = false;
                break;
            case 2:
                isCarMode = true;
                isOverviewMode = true;
                break;
            case 3:
                isCarMode = false;
                isOverviewMode = false;
                break;
        }

        // Both the layout's overview button and a custom one, if set, are checked exactly in
        // overview mode.
        boolean overviewChecked = isOverviewMode;
        try {
            if (overviewButtonInLayout != null) {
                overviewButtonInLayout.setChecked(overviewChecked);
            }
            if (overviewButtonView != null) {
                overviewButtonView.setChecked(overviewChecked);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        updateTrafficButtonVisibility();
        updateRoadNameVisibility();
        updateSpeedViewVisibility();
        updateRouteListButtonVisibility();

        landInfoLayout.updateLandContinueLayout(isCarMode, naviEngine.getNaviType());
        textKeepOnNaviPortrait.setVisibility(isCarMode ? View.GONE : View.VISIBLE);
        remainingInfoPortraitLayout.setVisibility(isCarMode ? View.VISIBLE : View.GONE);
        zoomButtonInLayout.setVisibility(isCarMode ? View.GONE : View.VISIBLE);
        // The refresh button appears only outside car mode for navi type 1.
        refreshImage.setVisibility(isCarMode || naviEngine.getNaviType() != 1
                ? View.GONE : View.VISIBLE);

        if (aMap != null) {
            // Scale controls are on whenever the car mode is off.
            aMap.getUiSettings().setScaleControlsEnabled(!isCarMode);
        }
    }

    @Override
    public final void onNextRoadClick() {
    }

    @Override
    public final void onPlayRing(int ringType) {
    }

    @Override
    public final void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public final void onReCalculateRouteForYaw() {
    }

    @Override
    public final void onScanViewButtonClick() {
    }

    @Override
    public final void onSelectRouteId(int routeId) {
    }

    @Override
    public final void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreas) {
    }

    /**
     * Marks the start on the map view, reapplies its current show mode, resets the speed text to 0
     * and refreshes the navi-type widgets.
     */
    @Override
    public final void onStartNavi(int naviType) {
        naviView.onNaviStart();
        naviView.setShowMode(naviView.getShowMode());
        naviView.setSpeed("0");
        updateNaviTypeUi();
    }

    @Override
    public final void onStopNavi() {
    }

    @Override
    public final void onSuggestChangePath(long oldPathId, long newPathId, int reason, String description) {
    }

    @Override
    public final void onTrafficStatusUpdate() {
    }

    @Override
    public final void onUpdateNaviPath() {
        // Same one-second merged overview as onCalculateRouteSuccess, so a path update also
        // triggers it when auto overview is on.
        if (viewOptions.isAutoDisplayOverview()) {
            uiHandler.removeMessages(8);
            uiHandler.sendEmptyMessageDelayed(8, 1000L);
        }
    }

    @Override
    public final void onUpdateTmcStatus(NaviCongestionInfo info) {
    }

    public final void recoverLockMode() {
        naviView.recoverLockMode();
    }

    public final boolean isTrafficLine() {
        return naviView.isTrafficLine();
    }

    public final boolean isNaviInfoExpandedState() {
        return isNaviInfoExpanded;
    }

    public final boolean isOrientationLandscape() {
        return naviView.isOrientationLandscape();
    }

    @Override
    public final void showCross(AMapNaviCross cross) {
    }

    @Override
    public final void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public final void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] arrowBytes1, byte[] arrowBytes2) {
    }

    @Override
    public final void showModeCross(AMapModelCross cross) {
    }

    @Override
    public final void showOrHideCrossImage(final boolean show) {
        // The change is posted to uiHandler so setNaviInfoExpanded runs on that handler's thread
        // rather than on the calling thread.
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                setNaviInfoExpanded(show);
            }
        });
    }

    @Override
    public final void speedViewShowOrHideIntervalSegment(boolean show, float offset) {
        // Only a change of state is handled, and the offset is truncated to whole dp, e.g. 30.7
        // becomes 30 and gives a top margin of 38dp.
        if (isIntervalSegmentShown != show) {
            isIntervalSegmentShown = show;
            intervalSegmentOffset = (int) offset;
            // The margin is adjusted only while forbiddenLayout is on screen; the posted Runnable
            // reads the fields when it runs, so it uses the latest state.
            if (forbiddenLayout.isShown()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) forbiddenLayout.getLayoutParams();
                        layoutParams.topMargin = isIntervalSegmentShown
                                ? NaviUtils.dpToPx(context, intervalSegmentOffset + 8)
                                : NaviUtils.dpToPx(context, 8);
                        forbiddenLayout.setLayoutParams(layoutParams);
                    }
                });
            }
        }
    }

    /**
     * The host calls this on every layout pass; work happens only when the map view's size differs
     * from the last recorded one, so unchanged passes cost two comparisons.
     */
    public final void onLayoutChanged() {
        try {
            if (lastViewHeight != naviView.getHeight() || lastViewWidth != naviView.getWidth()) {
                lastViewHeight = naviView.getHeight();
                lastViewWidth = naviView.getWidth();
                updateIntersectionLayout();
                updateTmcLayout();
                applyMapCenterLock();
                updateLogoMargins();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onLayout(boolean changed, int left, int top, int right,\n                            int bottom)");
        }
    }

    public final DriveWayView getDriveWayView() {
        return customDriveWayView;
    }

    @Override
    public final void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
    }

    @Override
    public final void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public final void updateBackupPath(NaviPath[] paths) {
    }

    @Override
    public final void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public final void updateIntervalCameraInfo(AMapNaviCameraInfo info1, AMapNaviCameraInfo info2, int remainDist) {
    }

    public final ZoomInIntersectionView getZoomInIntersectionView() {
        return zoomInIntersectionView;
    }

    public final TrafficProgressBar getTrafficProgressView() {
        return trafficProgressView;
    }

    public final double getMapCenterX() {
        return mapCenterX;
    }

    public final DirectionView getDirectionView() {
        return directionView;
    }

    public final void setLockZoom(int zoom) {
        naviView.setLockZoom(zoom);
    }

    public final TrafficButtonView getTrafficButtonView() {
        return trafficButtonView;
    }

    /**
     * Must run before the loading dialog can be shown, because the activity it needs is resolved
     * here; it also applies the current options to the map view and hides route arrows.
     */
    public final void onCreate(Bundle bundle) {
        try {
            naviView.onCreate(bundle);
            naviView.setViewOptions(viewOptions);
            naviView.showArrowOnRoute(false);
            activity = NaviUtils.getActivity(context);
            updateNaviTypeUi();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNaviView", "onCreate(Bundle bundle)");
        }
    }

    public final NextTurnTipView getNextTurnTipView() {
        return nextTurnTipView;
    }

    /**
     * Holds the controller through a WeakReference so pending messages do not keep it alive; it
     * uses the looper of the thread that created the controller.
     */
    static final class TriggerHandler extends Handler {
        private WeakReference<NaviViewController> ownerRef;

        TriggerHandler(NaviViewController controller) {
            try {
                ownerRef = new WeakReference<>(controller);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReporter.reportException(e, "AMapNaviView", "MapViewListenerTriggerHandler()");
            }
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                // A controller already collected drops the message; any other message value is
                // ignored.
                NaviViewController controller = ownerRef.get();
                if (controller == null) return;
                // Message 8 shows the route overview
                if (message.what == 8) {
                    controller.displayOverview();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReporter.reportException(e, "AMapNaviView", "MapViewListenerTriggerHandler.handleMessage(android.os.Message msg) ");
            }
        }
    }
}
