/*
 * Runs the widgets of a navigation page hosted in an LbsNaviView. onCreate inflates the layout,
 * picks an EyrieNaviView or a NaviMapView as the map view, looks up the widgets, wires click
 * listeners and loads stored preferences into AMapNaviViewOptions. After that, the map view calls
 * back through MyNaviViewListener and OnViewChangeListener for load, show mode, lock mode and map
 * type. Each callback updates shared flags such as landscape, infoExpanded, naviShowing and
 * overviewShown. applyInfoExpanded and updateBottomPanelVisibilityAll then re-derive sizes,
 * margins and visibility from those flags. A weakly held Handler runs the settings-popup countdown
 * and the exit-panel timeout, and destroyView tears everything down.
 */
package app.navi.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviMarkerOptions;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.MyNaviViewListener;
import com.amap.api.navi.R;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.LbsNaviView;
import com.amap.api.navi.view.NaviInfoLayout_L;
import com.amap.api.navi.view.NaviInfoLayout_P;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;
import com.amap.api.navi.view.nightmode.NightModeView;
import com.amap.api.navi.view.statusbar.NavigationStatusBarView;
import com.amap.api.navi.view.statusbar.StatusBarGpsItemView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Drives the widgets of the LbsNaviView navigation page: layout for both orientations,
 * popups, broadcast and emulator controls, and day/night mode.
 */
@SuppressLint("NewApi")
public final class NaviViewPresenter
        implements View.OnClickListener, View.OnLongClickListener, MyNaviViewListener,
        AbstractNaviView.OnViewChangeListener {
    /**
     * These sizes are static, so every instance shares them. onCreate overwrites the first four
     * with pixel values derived from dp or dimension resources, and updateScreenSize overwrites
     * halfScreenHeight. The literal defaults only apply until then.
     */
    public static int sidePanelWidth = 540;
    public static int expandedLandHeight = 220;
    public static int expandedPortHeight = 342;
    public static int expandedTopOffset = 120;
    public static int halfScreenHeight = 500;
    /**
     * Set in onCreate and used for dialogs, orientation checks, runOnUiThread and closing the
     * page, so nearly every method needs onCreate to have run first.
     */
    AmapRouteActivity routeActivity;
    private LbsNaviView lbsNaviView;
    public NaviInfoLayout_L landInfoLayout;
    public NaviInfoLayout_P portInfoLayout;
    private TextView speedText;
    private FrameLayout roadSwitchesContainer;
    private NightModeImageView roadSwitchesButton;
    private NightModeImageView elevateSwitchesButton;
    private LinearLayout forbiddenLayout;
    private NightModeTextView forbiddenLabel;
    private TextView forbiddenText;
    private LinearLayout tmcContainer;
    private RelativeLayout drivewayContainer;
    private AbstractNaviView naviView;
    private TrafficProgressBar tmcProgressBar;
    private DriveWayView drivewayView;
    private RelativeLayout exitLayout;
    private NightModeLinearLayout alertLayout;
    NightModeTextView remainingLabelText;
    NightModeTextView remainingTextPortrait;
    NightModeTextView remainingTimeText;
    NightModeTextView roadNameText;
    private TextView keepNavigationCaption;
    private LinearLayout remainingInfoLayout;
    private NightModeTextView settingsPopupButtonPortrait;
    private NightModeTextView settingsLandButton;
    private NightModeTextView exitPortraitButton;
    private NightModeTextView exitLandButton;
    private NightModeTextView exitSimButton;
    private NightModeTextView continueNaviButton;
    private NightModeTextView exitNaviText;
    private NightModeTextView cancelNaviText;
    private TextView speedModeText;
    private NightModeImageView trafficButton;
    private NightModeImageView broadcastButton;
    private FrameLayout customBottomContainer;
    private NightModeLinearLayout portInfoContainer;
    private NightModeLinearLayout simInfoContainer;
    private RelativeLayout landFooterContainer;
    private LinearLayout bottomLayout;
    private AMapNavi aMapNavi;
    private AMap aMap;
    private NightModeImageView zoomOutButton;
    private NightModeImageView zoomInButton;
    private LinearLayout zoomLayout;
    private NaviSettingsPopup settingsPopup;
    private RouteNotifyPopup routeNotifyPopup;
    private SuggestChangePopup suggestPopup;
    Context context;
    NaviMessageHandler uiHandler;
    /**
     * Keeps the once-a-second settings countdown re-posting itself. onClick sets it when the
     * settings popup opens, and handler message 2 clears it when the popup is dismissed.
     */
    private boolean refreshTimerActive = true;
    /**
     * Drives every orientation-dependent size and position. It is re-read from the activity in
     * onNaviViewLoaded and onConfigurationChanged.
     */
    private boolean landscape = false;
    /**
     * Tracks whether the route overview is on screen. The preview button toggles it, and
     * onNaviViewShowMode overwrites it from the map view's show mode.
     */
    private boolean overviewShown = false;
    /**
     * Tracks whether the car-following navigation display is up, rather than a free map. Many
     * visibility rules below, such as zoom, traffic, broadcast, refresh and preview, key off it.
     */
    private boolean naviShowing = true;
    /**
     * Only consulted when naviType is 2, where the settings buttons alternate between pausing and
     * resuming. It starts true because navigation is assumed to be running.
     */
    private boolean emulatorRunning = true;
    private boolean speedViewShown = false;
    private RelativeLayout topLayer;
    NightModeLinearLayout broadcastButtonGroup;
    private NightModeView broadcastDivider1;
    private NightModeView broadcastDivider2;
    private NightModeImageView silenceButton;
    private NightModeImageView conciseButton;
    private NightModeImageView detailButton;
    private FrameLayout timeAndKmContainer;
    private NightModeImageView refreshButton;
    private FrameLayout middleContainer;
    private ZoomInIntersectionView zoomInIntersectionView;
    private int screenWidth = 480;
    private int screenHeight = 800;
    private int naviViewHeight = 0;
    private int naviViewWidth = 0;
    /**
     * Time in ms of the last recalculate call. The refresh button refuses another recalculation
     * within 6000 ms of it.
     */
    private long lastRefreshTime;
    /**
     * Links each caller-supplied options object to the marker created from it, so updateNaviMarker
     * and removeNaviMarker find the marker by looking up the same key.
     */
    private Map<AMapNaviMarkerOptions, Marker> markerMap = new HashMap<>();
    int routeStrategy;
    private RelativeLayout roadNameContainer;
    /**
     * These are the fractions of the map view's width and height at which the locked car is
     * centred. applyInfoExpanded and onNaviMapMode rewrite them, and in landscape the X ratio also
     * shifts the road-name and lane containers.
     */
    private double lockCenterRatioX = 0.5;
    private double lockCenterRatioY = 0.6666666666666666;
    private RelativeLayout naviContainer;
    /**
     * Copied from AMapNavi in onCreate. Here, 2 selects the pause/resume and emulator-speed
     * controls, and 1 enables the refresh button, speed view and road name.
     */
    int naviType = 1;
    AMapNotAvoidInfo notAvoidInfo;
    private NaviEventListener naviListener;
    NavigationStatusBarView statusBarView;
    /**
     * Holds the sum of the parallel-road and elevated-road flags, so only whether it is zero
     * matters. updateLogoMargins uses it to leave room for the elevate switch.
     */
    private int parallelRoadStatus = 0;
    /**
     * Cycles 1→2→3→1 on each speed-mode tap. The default 2 matches the 80 speed set when leaving
     * level 1.
     */
    private int emulatorSpeedLevel = 2;
    private NightModeImageView previewButton;
    private View mainView;
    /**
     * Whether the navigation info panel is in its expanded state with the cross image shown. It is
     * only written by applyInfoExpanded, which forces it false while the overview is shown or
     * navigation is not showing.
     */
    private boolean infoExpanded = false;
    private AMapNaviViewOptions viewOptions = null;
    /**
     * Set by addTimeAndKmView. When true, the custom time-and-km view replaces the road name, its
     * container hides while the info panel is expanded, and destroyView empties it.
     */
    private boolean hasBottomView;
    private StatusBarGpsItemView gpsStatusItem;
    public int routeId = 12;
    private int intervalSegmentOffset = 0;
    /**
     * All five animations scale only along X, with pivot type 1 (relative to self). Pivot X 0
     * grows or shrinks from the left edge, used for the exit panel. Pivot X 1 works from the right
     * edge, used for the info and broadcast views. Durations are set in onCreate.
     */
    private ScaleAnimation exitShowAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1, 0.0f, 1, 0.0f);
    private ScaleAnimation infoHideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, 1, 1.0f, 1, 0.0f);
    private ScaleAnimation exitHideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, 1, 0.0f, 1, 0.0f);
    private ScaleAnimation infoShowAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1, 1.0f, 1, 0.0f);
    private ScaleAnimation broadcastShowAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 1, 1.0f, 1, 0.0f);
    private Resources resources;
    /**
     * Applies each setting changed in the settings popup to this page, then forwards it to the
     * page callback if one is registered. onClick also calls onBroadcastModeChanged directly, so
     * broadcast buttons and the popup report identically.
     */
    private NaviSettingsPopup.OnSettingsChangeListener settingsListener = new NaviSettingsPopup.OnSettingsChangeListener() {
        @Override
        public final void onDayNightModeChanged(int mode) {
            applyDayNightMode(mode);
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onDayAndNightModeChanged(mode);
            }
        }

        @Override
        public final void onScaleAutoChanged(boolean autoChange) {
            applyAutoChangeZoom(autoChange);
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onScaleAutoChanged(autoChange);
            }
        }

        @Override
        public final void onNaviDirectionChanged(int direction) {
            setNaviDirection(direction);
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onNaviDirectionChanged(direction);
            }
        }

        @Override
        public final void onBroadcastModeChanged(int mode) {
            // The broadcast mode is not applied here, because onClick already set it before
            // calling. This only forwards it, and for mode 3, the value onClick uses for silence,
            // it also tells the callback to stop speaking.
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onBroadcastModeChanged(mode);
                if (3 == mode) {
                    callback.onStopSpeaking();
                }
            }
        }
    };

    /**
     * Only captures the context and resources. Every widget, the map and the handler stay null
     * until onCreate, so no other method may be called before it.
     */
    public NaviViewPresenter(LbsNaviView lbsNaviView) {
        this.lbsNaviView = lbsNaviView;
        this.context = lbsNaviView.getContext();
        this.resources = ResourceUtil.getResources(this.context);
    }

    /**
     * Keeps the traffic button's selected state in step with the map's traffic layer. The button
     * may still be null if the widget lookup in onCreate failed.
     */
    private void applyTraffic(boolean enabled) {
        aMap.setTrafficEnabled(enabled);
        if (trafficButton != null) {
            trafficButton.setSelected(enabled);
        }
    }

    @SuppressLint({"NewApi", "ResourceType"})
    private void applyLayoutForOrientation() {
        RelativeLayout.LayoutParams layoutParams;
        if (landscape) {
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(),
                    bottomLayout.getPaddingRight(),
                    (int) resources.getDimension(R.dimen.drive_common_margin_small));
            layoutParams = (RelativeLayout.LayoutParams) tmcContainer.getLayoutParams();
            // The traffic bar container sits 100 dp above the bottom in landscape and 150 dp in
            // portrait, where the bottom info panel is taller.
            layoutParams.bottomMargin = NaviUtils.dpToPx(context, 100);
        } else {
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(),
                    bottomLayout.getPaddingRight(),
                    (int) resources.getDimension(R.dimen.navi_below_margin_footer));
            layoutParams = (RelativeLayout.LayoutParams) tmcContainer.getLayoutParams();
            layoutParams.bottomMargin = NaviUtils.dpToPx(context, 150);
        }
        tmcContainer.setLayoutParams(layoutParams);
        statusBarView.layoutView(context, NaviUtils.getStatusBarMode(context));
        naviView.layoutTMC(landscape, screenWidth, screenHeight);
        RelativeLayout.LayoutParams layoutParams2;
        if (landscape) {
            // The time-and-km container is placed relative to the elevate switch and the info
            // container. While either still measures 0 wide or high (before first layout), its
            // params are left alone instead of being computed from zeros.
            if (!(elevateSwitchesButton.getWidth() == 0 || sidePanelWidth == 0)) {
                layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
                // In landscape the container starts right of the side panel plus 20 dp plus two
                // button widths. For example, a 360 px panel, 40 px of margin and an 80 px button
                // give 560 px. Its right margin leaves one button width free.
                layoutParams2.leftMargin =
                        sidePanelWidth + NaviUtils.dpToPx(context, 20) + (elevateSwitchesButton.getWidth() * 2);
                layoutParams2.bottomMargin = NaviUtils.dpToPx(context, 2);
                layoutParams2.rightMargin = NaviUtils.dpToPx(context, 10) + elevateSwitchesButton.getWidth();
                layoutParams2.height = elevateSwitchesButton.getHeight();
                // Rule 2 is RelativeLayout.ABOVE, keeping the container above the view with id iv.
                // Rule 14 below is CENTER_HORIZONTAL, used only in portrait.
                layoutParams2.addRule(2, R.id.iv);
                timeAndKmContainer.setLayoutParams(layoutParams2);
            }
        } else if (!(elevateSwitchesButton.getWidth() == 0 || portInfoContainer.getHeight() == 0)) {
            layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams2.leftMargin = NaviUtils.dpToPx(context, 10) + elevateSwitchesButton.getWidth();
            layoutParams2.rightMargin = NaviUtils.dpToPx(context, 10) + elevateSwitchesButton.getWidth();
            layoutParams2.bottomMargin = NaviUtils.dpToPx(context, 5) + portInfoContainer.getHeight();
            layoutParams2.height = elevateSwitchesButton.getHeight();
            layoutParams2.addRule(14);
            layoutParams2.addRule(2, R.id.iv);
            timeAndKmContainer.setLayoutParams(layoutParams2);
        }
        updateTimeAndKmVisibility();
        updateMiddleVisibility();
        if (customBottomContainer.getChildCount() > 0) {
            // The custom bottom view only shows in portrait, and only once one has been added. An
            // empty container keeps whatever visibility the layout gave it.
            customBottomContainer.setVisibility(!landscape ? 0 : 8);
        }
        updateRoadNameVisibility();
        // Popups that are already open are moved to the new geometry. This is guarded because
        // PopupWindow.update can throw if the popup's window is not attached.
        try {
            if (routeNotifyPopup != null && routeNotifyPopup.isShowing()) {
                showPopupAbove(routeNotifyPopup);
            }
            if (suggestPopup != null && suggestPopup.isShowing()) {
                showPopupAbove(suggestPopup);
            }
            if (settingsPopup != null && settingsPopup.isShowing()) {
                if (landscape) {
                    // In landscape the settings popup fills the area right of the side panel minus
                    // a 5 dp gap, with its height 22 dp short of the screen. In portrait it spans
                    // the width and stops 50 dp above the expanded header height.
                    settingsPopup.update(sidePanelWidth + NaviUtils.dpToPx(context, 5), 0,
                            screenWidth - sidePanelWidth - NaviUtils.dpToPx(context, 5),
                            screenHeight - NaviUtils.dpToPx(context, 22));
                } else {
                    settingsPopup.update(0, 0, screenWidth,
                            screenHeight - expandedPortHeight - NaviUtils.dpToPx(context, 50));
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Re-applies the current expanded state so panel sizes and lock-centre ratios are
        // recomputed for the new orientation. This also runs the full
        // updateBottomPanelVisibilityAll pass.
        applyInfoExpanded(infoExpanded);
    }

    /**
     * While expanded, all three footers hide. Otherwise portrait shows exactly one of the normal
     * or naviType-2 info containers, and neither while the exit panel is on screen. Landscape
     * shows only the land footer.
     */
    private void updateInfoVisibility() {
        if (infoExpanded) {
            portInfoContainer.setVisibility(8);
            simInfoContainer.setVisibility(8);
            landFooterContainer.setVisibility(8);
        } else {
            portInfoContainer.setVisibility(!landscape && !exitLayout.isShown() && naviType != 2 ? 0 : 8);
            simInfoContainer.setVisibility(!landscape && !exitLayout.isShown() && naviType == 2 ? 0 : 8);
            landFooterContainer.setVisibility(landscape ? 0 : 8);
        }
    }

    private void updateBottomPanelLayout() {
        // In landscape, the road-name container's left margin is screenWidth × (2 ×
        // lockCenterRatioX − 1). With a 2000 px screen this gives 600 px at ratio 0.65 and 1000 px
        // at 0.75, and the bottom margin is 10 dp. In portrait the left margin is 0 and the bottom
        // margin is 10 dp when expanded, or 64 dp to clear the info panel.
        int margin;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) roadNameContainer.getLayoutParams();
        if (landscape) {
            double w = screenWidth;
            double d1 = lockCenterRatioX * 2.0d;
            p.leftMargin = (int) (w * (d1 - 1.0d));
            margin = NaviUtils.dpToPx(context, 10);
        } else {
            if (infoExpanded) {
                margin = NaviUtils.dpToPx(context, 10);
            } else {
                margin = NaviUtils.dpToPx(context, 64);
            }
            p.leftMargin = 0;
        }
        p.bottomMargin = margin;
        roadNameContainer.setLayoutParams(p);
    }

    private void updateDrivewayLayout() {
        // The Eyrie view lays out its own lane info, so only the NaviMapView path positions the
        // driveway container by hand.
        if (naviView instanceof EyrieNaviView) {
            naviView.resetLaneInfoLocation(infoExpanded, landscape, screenWidth, screenHeight);
        } else {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) drivewayContainer.getLayoutParams();
            if (landscape) {
                p.topMargin = NaviUtils.dpToPx(context, 20);
                double w = screenWidth;
                double d1 = lockCenterRatioX * 2.0d;
                p.leftMargin = (int) (w * (d1 - 1.0d));
            } else {
                // With the portrait panel expanded, the lane view's bottom edge lands 10 dp below
                // halfScreenHeight + expandedTopOffset. Its own measured height is subtracted from
                // that line. Otherwise it sits a fixed 140 dp from the top.
                p.topMargin = infoExpanded
                        ? (halfScreenHeight + expandedTopOffset + NaviUtils.dpToPx(context, 10)) - drivewayView.getHeight()
                        : NaviUtils.dpToPx(context, 140);
                p.leftMargin = 0;
            }
            drivewayContainer.setLayoutParams(p);
        }
    }

    /**
     * Returns true if the activity requested orientation 0 (SCREEN_ORIENTATION_LANDSCAPE) or its
     * current configuration reports 2 (ORIENTATION_LANDSCAPE). Returns false before onCreate has
     * stored the activity.
     */
    private boolean isLandscapeMode() {
        return routeActivity != null &&
                (routeActivity.getRequestedOrientation() == 0 || routeActivity.getResources().getConfiguration().orientation == 2);
    }

    private void updateScreenSize() {
        DisplayMetrics m = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(m);
        screenWidth = m.widthPixels;
        // Integer division truncates before scaling, so a height of 2000 gives 800 and a height of
        // 1999 gives 199 × 4 = 796. The result is written to the static field shared by all
        // instances.
        halfScreenHeight = (screenHeight = m.heightPixels) / 10 * 4;
    }

    private void updateMapViewPadding() {
        // Rect order is left, top, right, bottom. In landscape the left padding clears the side
        // panel. In portrait the top padding clears the expanded header and the bottom padding
        // clears the footer.
        Rect padding = landscape
                ? new Rect(sidePanelWidth + NaviUtils.dpToPx(context, 68), NaviUtils.dpToPx(context, 58), NaviUtils.dpToPx(context, 40), NaviUtils.dpToPx(context, 65))
                : new Rect(NaviUtils.dpToPx(context, 65), expandedPortHeight + NaviUtils.dpToPx(context, 68), NaviUtils.dpToPx(context, 65), NaviUtils.dpToPx(context, 120));
        naviView.setMapViewPadding(padding);
    }

    private void exitNavigation() {
        // Pending countdown and timeout messages are dropped first so none runs against views of a
        // page that is closing.
        uiHandler.removeCallbacksAndMessages(null);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2);
        bundle.putInt("route_id", routeId);
        routeActivity.closeScr(bundle);
        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
        if (callback != null) {
            callback.onExitPage(1);
        }
    }

    final void hideBroadcastPanel() {
        // The single broadcast button only comes back when navigation is not showing, matching
        // onNaviViewShowMode, which hides it while navigation is up.
        broadcastButton.setVisibility(naviShowing ? 8 : 0);
        broadcastButtonGroup.setVisibility(8);
        topLayer.setVisibility(8);
    }

    private void updateLogoMargins() {
        // Picks the map logo margins from four layouts. Expanded landscape puts it just right of
        // mid-screen, and expanded portrait puts it near the corner. Collapsed landscape starts
        // past the side panel, and collapsed portrait at 5 dp. Collapsed layouts also step past
        // the elevate switch while parallelRoadStatus is non-zero.
        int logoBottom;
        int logoLeft;
        if (infoExpanded) {
            if (landscape) {
                logoBottom = NaviUtils.dpToPx(context, 12);
                logoLeft = (screenWidth / 2) + NaviUtils.dpToPx(context, 12);
            } else {
                logoBottom = NaviUtils.dpToPx(context, 10);
                logoLeft = NaviUtils.dpToPx(context, 5);
            }
        } else if (landscape) {
            if (!(parallelRoadStatus == 0)) {
                logoBottom = NaviUtils.dpToPx(context, 72);
                logoLeft = (sidePanelWidth + elevateSwitchesButton.getWidth()) + NaviUtils.dpToPx(context, 12);
            } else {
                logoBottom = NaviUtils.dpToPx(context, 72);
                logoLeft = sidePanelWidth + NaviUtils.dpToPx(context, 12);
            }
        } else {
            if (!(parallelRoadStatus == 0)) {
                logoBottom = NaviUtils.dpToPx(context, 70);
                logoLeft = elevateSwitchesButton.getWidth() + NaviUtils.dpToPx(context, 5);
            } else {
                logoBottom = NaviUtils.dpToPx(context, 70);
                logoLeft = NaviUtils.dpToPx(context, 5);
            }
        }
        if (aMap != null) {
            aMap.getUiSettings().setLogoBottomMargin(logoBottom);
            aMap.getUiSettings().setLogoLeftMargin(logoLeft);
        }
    }

    private void updateTimeAndKmVisibility() {
        // This only matters once a custom time-and-km view was added. Without one, the container's
        // visibility is left as it is.
        if (hasBottomView) {
            timeAndKmContainer.setVisibility(!infoExpanded ? 0 : 8);
        }
    }

    private void updateMiddleVisibility() {
        if (middleContainer.getChildCount() > 0) {
            middleContainer.setVisibility(!landscape && !infoExpanded ? 0 : 8);
        }
    }

    /**
     * Gravity 80 is Gravity.BOTTOM, so the y value is a distance up from the bottom: 20 px plus
     * the custom bottom view's height. A popup already showing is moved with update, where −1
     * keeps its current height. Otherwise it is sized and shown. Landscape popups start at
     * mid-screen when expanded, or at the side panel edge when not.
     */
    private void showPopupAbove(PopupWindow p) {
        int bottomOffset = 20;
        if (customBottomContainer != null) {
            bottomOffset = 20 + customBottomContainer.getHeight();
        }
        if (p.isShowing()) {
            if (landscape) {
                if (infoExpanded) {
                    p.update(screenWidth / 2, bottomOffset, screenWidth / 2, -1);
                } else {
                    p.update(sidePanelWidth, bottomOffset, screenWidth - sidePanelWidth, -1);
                }
            } else {
                p.update(0, bottomOffset, screenWidth, -1);
            }
        } else if (landscape) {
            if (infoExpanded) {
                p.setWidth(screenWidth / 2);
                p.showAtLocation(mainView, 80, screenWidth / 2, bottomOffset);
            } else {
                p.setWidth(screenWidth - sidePanelWidth);
                p.showAtLocation(mainView, 80, sidePanelWidth, bottomOffset);
            }
        } else {
            p.setWidth(screenWidth);
            p.showAtLocation(mainView, 80, 0, bottomOffset);
        }
    }

    private void hideExitPanel() {
        // Message 3 is the 10 s auto-hide posted when the exit panel opened. It is removed so it
        // cannot fire again after a manual close.
        uiHandler.removeMessages(3);
        exitLayout.setVisibility(8);
        exitLayout.startAnimation(exitHideAnimation);
        // The portrait info container was hidden when the exit panel opened, so it is brought back
        // with the reverse animation. Landscape never hid it.
        if (!landscape) {
            portInfoContainer.setVisibility(0);
            portInfoContainer.startAnimation(infoShowAnimation);
        }
    }

    private void applyDayNightMode(int mode) {
        // Mode 1 fixes day, mode 2 fixes night, and any other value, such as 0, lets the view
        // switch automatically. onCreate reads the stored mode with the same meaning.
        boolean autoMode = true;
        boolean night = false;
        if (mode == 1) {
            autoMode = false;
        } else if (mode == 2) {
            autoMode = false;
            night = true;
        }
        viewOptions.setAutoNaviViewNightMode(autoMode);
        viewOptions.setNaviNight(night);
        naviView.updateDayNightMode();
    }

    private void updateForbiddenVisibility() {
        // The restriction banner shows only when all four hold: navigation showing, panel
        // collapsed, destination not reached, and updateNotAvoidInfo holding valid info.
        forbiddenLayout.setVisibility(
                naviShowing && !infoExpanded && !naviView.isArrivedEnd() && notAvoidInfo != null ? 0 : 8);
    }

    private void applyAutoChangeZoom(boolean autoChange) {
        viewOptions.setAutoChangeZoom(autoChange);
        naviView.updateAutoChangeZoom();
    }

    private void updatePreviewVisibility() {
        if (previewButton != null) {
            previewButton.setVisibility(!infoExpanded && naviShowing ? 0 : 8);
        }
    }

    final void updateBroadcastButtons(int type) {
        // The static mute flag wins over the requested type. Otherwise type 2 selects detail and
        // type 1 selects concise. Any other type without mute leaves the buttons as they were,
        // which is why onClick sets isMuteMode before passing 3.
        if (AmapRouteActivity.isMuteMode) {
            silenceButton.setSelected(true);
            detailButton.setSelected(false);
            conciseButton.setSelected(false);
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_silence_selected, R.drawable.btn_broadcast_silence_selected);
        } else if (type == 2) {
            silenceButton.setSelected(false);
            detailButton.setSelected(true);
            conciseButton.setSelected(false);
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_detail_day, R.drawable.btn_broadcast_detail_night);
        } else if (type == 1) {
            silenceButton.setSelected(false);
            detailButton.setSelected(false);
            conciseButton.setSelected(true);
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_concise_day, R.drawable.btn_broadcast_concise_night);
        }
    }

    /**
     * Once the destination is reached it only shows a toast. Otherwise it shows a loading dialog,
     * asks AMapNavi to recalculate with the given strategy, and stamps lastRefreshTime for the
     * refresh button's 6 s limit. Failures are only printed.
     */
    final void recalculate(int strategy) {
        try {
            if (naviView.isArrivedEnd()) {
                ToastUtil.show(context, "已到达目的地");
                return;
            }
            LogUtil.log("composite", "action:recalculate");
            routeActivity.showLoadingDialog("loadingFragment");
            aMapNavi.reCalculateRoute(strategy);
            lastRefreshTime = System.currentTimeMillis();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The marker is removed from the map and destroyed, but its key stays in markerMap.
     * destroyView clears the map after looping over all keys.
     */
    public final void removeNaviMarker(AMapNaviMarkerOptions paramAMapNaviMarkerOptions) {
        if (paramAMapNaviMarkerOptions != null) {
            Marker localMarker = markerMap.get(paramAMapNaviMarkerOptions);
            if (localMarker == null) {
                return;
            }
            localMarker.remove();
            localMarker.destroy();
        }
    }

    /**
     * Expansion is refused while the overview is shown or navigation is not showing. Both info
     * layouts get the inverse flag. Expanded landscape uses a half-screen-wide box of
     * expandedLandHeight with the car at 0.75 of the width. Collapsed landscape uses the
     * full-height side panel with the car at 0.65. Portrait keeps the car centred horizontally and
     * switches the header height between expandedTopOffset and expandedPortHeight.
     */
    protected final void applyInfoExpanded(boolean show) {
        if (!naviShowing || overviewShown) {
            show = false;
        }
        landInfoLayout.expandNaviInfo(!show);
        portInfoLayout.expandNaviInfo(!show);
        infoExpanded = show;
        if (show) {
            roadSwitchesContainer.setVisibility(8);
            if (landscape) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) landInfoLayout.getLayoutParams();
                lp.width = screenWidth / 2;
                lp.height = expandedLandHeight;
                landInfoLayout.setVisibility(0);
                landInfoLayout.setLayoutParams(lp);
                portInfoLayout.setVisibility(8);
                lockCenterRatioX = 0.75d;
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) portInfoLayout.getLayoutParams();
                lp.height = expandedTopOffset;
                portInfoLayout.setVisibility(0);
                portInfoLayout.setLayoutParams(lp);
                landInfoLayout.setVisibility(8);
                lockCenterRatioX = 0.5d;
            }
        } else {
            roadSwitchesContainer.setVisibility(0);
            if (landscape) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) landInfoLayout.getLayoutParams();
                lp.height = -1;
                lp.width = sidePanelWidth;
                landInfoLayout.setLayoutParams(lp);
                landInfoLayout.setVisibility(0);
                portInfoLayout.setVisibility(8);
                lockCenterRatioX = 0.65d;
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) portInfoLayout.getLayoutParams();
                lp.height = expandedPortHeight;
                portInfoLayout.setVisibility(0);
                portInfoLayout.setLayoutParams(lp);
                landInfoLayout.setVisibility(8);
                lockCenterRatioX = 0.5d;
            }
        }
        // The vertical lock centre is only adjusted in navi mode 1, which setNaviDirection selects
        // for direction 1. Expanded portrait pushes the car down to 0.7, and other cases centre it
        // at 0.5.
        if (1 == naviView.getNaviMode()) {
            if (infoExpanded && !landscape) {
                lockCenterRatioY = 0.7d;
            } else {
                lockCenterRatioY = 0.5d;
            }
        }
        updateBottomPanelVisibilityAll();
    }

    /**
     * Must run after the lock-centre ratios are set, because updateBottomPanelLayout,
     * updateDrivewayLayout and setCustomizedLockCenter all read them. The final requestLayout
     * makes the host view apply the changed params.
     */
    private void updateBottomPanelVisibilityAll() {
        updateTimeAndKmVisibility();
        updateMiddleVisibility();
        updateInfoVisibility();
        updateBottomPanelLayout();
        updateForbiddenVisibility();
        updatePreviewVisibility();
        naviView.setCustomizedLockCenter(lockCenterRatioX, lockCenterRatioY);
        updateDrivewayLayout();
        updateLogoMargins();
        naviView.layoutSpeed(infoExpanded, landscape, screenWidth);
        lbsNaviView.requestLayout();
    }

    public final void destroyView() {
        // One try covers every step, so an exception reports once and skips the rest of the
        // teardown. Each null check lets this run even if onCreate stopped part-way.
        try {
            if (hasBottomView) {
                timeAndKmContainer.removeAllViews();
            }
            if (routeNotifyPopup != null) {
                // The route tip gets release before dismiss, while the suggestion popup is only
                // dismissed.
                routeNotifyPopup.release();
                routeNotifyPopup.dismiss();
            }
            if (suggestPopup != null) {
                suggestPopup.dismiss();
            }
            if (naviListener != null) {
                naviListener.destroy();
            }
            if (statusBarView != null) {
                statusBarView.onDestroy();
            }
            if (lbsNaviView != null) {
                lbsNaviView.removeAllViews();
            }
            if (markerMap != null) {
                for (AMapNaviMarkerOptions op : markerMap.keySet()) {
                    removeNaviMarker(op);
                }
                markerMap.clear();
            }
            // Inner voice is stopped on AMapNavi, and the page callback is told to stop speaking
            // whether or not inner voice was in use.
            if (aMapNavi.getIsUseInnerVoice()) {
                aMapNavi.stopSpeak();
            }
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onStopSpeaking();
            }
            aMapNavi.removeAMapNaviListener(naviListener);
            aMapNavi.removeParallelRoadListener(naviListener);
            naviView.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.report(e, "LbsNaviView", "onDestroy()");
        }
    }

    public final void startNavi() {
        naviView.onNaviStart();
    }

    public final void onArrivedEndUi() {
        // Hides the controls that only make sense while driving toward the destination. It then
        // refreshes the restriction banner, which checks isArrivedEnd.
        keepNavigationCaption.setVisibility(8);
        trafficButton.setVisibility(8);
        broadcastButton.setVisibility(8);
        roadNameText.setVisibility(8);
        remainingInfoLayout.setVisibility(8);
        naviView.onArrivedEnd();
        updateForbiddenVisibility();
    }

    public final void updateRoadNameVisibility() {
        // The road name hides when it is empty or reads the placeholder for an unnamed road. It
        // also hides when naviType is not 1, when a custom time-and-km view replaces it, or when
        // navigation is not showing.
        roadNameText.setVisibility(
                (TextUtils.isEmpty(roadNameText.getText().toString())
                        || "无名道路".equals(roadNameText.getText().toString())
                        || naviType != 1
                        || hasBottomView
                        || !naviShowing)
                ? 8
                : 0
        );
    }

    public final void onLayoutChanged() {
        try {
            // Work is skipped unless the map view's size actually changed, since layout callbacks
            // arrive far more often than size changes. The stored size is then used for the next
            // comparison.
            if (naviViewHeight != naviView.getHeight() || naviViewWidth != naviView.getWidth()) {
                naviViewHeight = naviView.getHeight();
                naviViewWidth = naviView.getWidth();
                naviView.layoutIntersectionView(landscape, screenWidth, screenHeight);
                naviView.setCustomizedLockCenter(lockCenterRatioX, lockCenterRatioY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.report(e, "LbsNaviView", "onLayout(boolean changed, int left, int top, int right,\n" + "                            int bottom)");
        }
    }

    public final void dismissPopups() {
        // Exit panels are closed through performClick, which runs the same onClick branch as a
        // tap. So the result follows onClick's rules for naviType and the exit-dialog setting.
        if (exitPortraitButton != null && exitPortraitButton.isShown()) {
            exitPortraitButton.performClick();
        }
        if (exitLandButton != null && exitLandButton.isShown()) {
            exitLandButton.performClick();
        }
        if (exitSimButton != null && exitSimButton.isShown()) {
            exitSimButton.performClick();
        }
        if (routeNotifyPopup != null && routeNotifyPopup.isShowing()) {
            routeNotifyPopup.dismiss();
        }
        if (suggestPopup != null && suggestPopup.isShowing()) {
            suggestPopup.dismiss();
        }
    }

    final void refreshNaviControls() {
        // Resets controls that depend on naviType and naviShowing to their current values, for
        // example the settings label, refresh button, speed view and GPS item mode. It is called
        // once from onCreate.
        keepNavigationCaption.setVisibility(8);
        remainingInfoLayout.setVisibility(0);
        settingsLandButton.setText(naviType == 2 ? "暂停" : "设置");
        refreshButton.setVisibility(!naviShowing && naviType == 1 ? 0 : 8);
        naviView.setSpeedViewVisibility(naviShowing && naviType == 1 ? 0 : 8);
        gpsStatusItem.setmNavigationBool(naviType != 2);
        landInfoLayout.updateEmulatorInfo(emulatorSpeedLevel);
        landInfoLayout.updateLandContinueLayout(naviShowing, naviType);
        updateRoadNameVisibility();
        updateInfoVisibility();
    }

    /**
     * Order matters: the landscape flag and screen size are refreshed first because both the
     * layout pass and the padding calculation read them.
     */
    public final void onConfigurationChanged() {
        try {
            landscape = isLandscapeMode();
            updateScreenSize();
            applyLayoutForOrientation();
            updateMapViewPadding();
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th, "LbsNaviView", "onConfigurationChanged(Configuration newConfig)");
        }
    }

    public final void setNaviDirection(int direction) {
        // Direction 1 selects navi mode 1 and direction 2 selects mode 0. Any other value leaves
        // the map view's mode unchanged.
        if (direction == 1) {
            naviView.setNaviMode(1);
        } else if (direction == 2) {
            naviView.setNaviMode(0);
        }
    }

    /**
     * The popup is created lazily on first use and then rebound each time. After it is shown, any
     * route tip is dismissed, so only one bottom tip is visible. The routeId parameter here is
     * distinct from the routeId field.
     */
    public final void showSuggestChangePath(long routeId, int costTime, String newRouteInfo) {
        String desc = "新路线大约节省" + NaviUtils.formatTime(costTime);
        if (suggestPopup == null) {
            suggestPopup = new SuggestChangePopup(context);
            suggestPopup.setAnimationStyle(R.style.amap_navi_anim_tip_pop_bottom);
        }
        suggestPopup.bind(newRouteInfo, desc, routeId);
        showPopupAbove(suggestPopup);
        if (routeNotifyPopup != null) {
            routeNotifyPopup.dismiss();
        }
        LogUtil.log("composite", "action:suggestChangePath");
    }

    public final void saveInstanceState(Bundle paramBundle) {
        try {
            naviView.onSaveInstanceState(paramBundle);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.report(e, "LbsNaviView", "onSaveInstanceState(android.os.Bundle paramBundle)");
        }
    }

    /**
     * A null child or a missing container clears hasBottomView but leaves any earlier child in
     * place. Each non-null call adds another child filling the container.
     */
    public final void addTimeAndKmView(View childView) {
        try {
            if (childView != null && timeAndKmContainer != null) {
                hasBottomView = true;
                timeAndKmContainer.addView(childView, new FrameLayout.LayoutParams(-1, -1));
            } else {
                hasBottomView = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void addMarker(AMapNaviMarkerOptions options) {
        if (options != null) {
            try {
                // The marker takes its position, icon, z-index and title from the options. It is
                // stored against the same options object so later calls can look it up, and
                // failures are only printed.
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(options.getPosition().getLatitude(), options.getPosition().getLongitude()))
                        .icon(options.getBitmapDescriptor())
                        .zIndex(options.getzIndex())
                        .title(options.getTitle()));
                markerMap.put(options, marker);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the whole page, so it must run before any other method, with the activity that hosts
     * it. The loading dialog it opens is removed in onNaviViewLoaded.
     */
    public final void onCreate(AmapRouteActivity activity, Bundle paramBundle) {
        try {
            routeActivity = activity;
            activity.showLoadingDialog("initDialog");
            viewOptions = new AMapNaviViewOptions();
            aMapNavi = AMapNavi.getInstance(context);
            naviType = aMapNavi.getNaviType();
            mainView = ResourceUtil.inflate(context, R.layout.amap_navi_lbs_navi_fragment_textture, null);
            lbsNaviView.addView(mainView);
            // The Eyrie view is used only when the stored feature flag allows it, defaulting to
            // true, and the page's engine type is 0. Otherwise the plain map view is used.
            boolean eyrieNaviAble = FeatureConfig.getBoolean(context, "eyrie_view_able", true);
            boolean is3DEngine = AmapNaviPage.getInstance().getEngineType() == 0;
            naviView = eyrieNaviAble && is3DEngine ? new EyrieNaviView(routeActivity) : new NaviMapView(context);
            naviContainer = mainView.findViewById(R.id.navi_sdk_navi_container);
            // Index 0 puts the map beneath every overlay widget already inflated into the
            // container.
            naviContainer.addView(naviView, 0);
            naviView.onCreate(paramBundle);
            naviView.addAMapNaviViewListener(this);
            naviView.setNaviViewChangeListener(this);
            naviListener = new NaviEventListener(context, naviView, this);
            uiHandler = new NaviMessageHandler(this);
            routeStrategy = StrategyUtils.getStrategy(context);
            // These assignments replace the static defaults with pixel sizes for this device. They
            // must precede any layout pass that reads them.
            sidePanelWidth = NaviUtils.dpToPx(context, 180);
            expandedLandHeight = NaviUtils.dpToPx(context, 74);
            expandedPortHeight = (int) resources.getDimension(R.dimen.navi_header_height_p);
            expandedTopOffset = NaviUtils.dpToPx(context, 40);
            exitShowAnimation.setDuration(300);
            infoHideAnimation.setDuration(300);
            exitHideAnimation.setDuration(300);
            infoShowAnimation.setDuration(300);
            broadcastShowAnimation.setDuration(300);
            // Widget lookup has its own try. If an id is missing the failure is reported and
            // onCreate continues, and a later null widget then ends in the outer catch.
            try {
                roadSwitchesContainer = mainView.findViewById(R.id.navigation_road_switches_container);
                roadSwitchesButton = mainView.findViewById(R.id.navigation_road_switches);
                elevateSwitchesButton = mainView.findViewById(R.id.navigation_elevate_switches);
                landInfoLayout = mainView.findViewById(R.id.navi_sdk_lbs_navi_expand_land);
                portInfoLayout = mainView.findViewById(R.id.navi_sdk_lbs_navi_expand_prot);
                speedText = mainView.findViewById(R.id.navi_sdk_lbs_navi_speed);
                forbiddenLayout = mainView.findViewById(R.id.navi_sdk_lbs_navi_forbidden);
                forbiddenText = mainView.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden);
                forbiddenLabel = mainView.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
                tmcContainer = mainView.findViewById(R.id.navigation_tmc_container);
                tmcProgressBar = mainView.findViewById(R.id.navi_sdk_lbs_navi_progress_tmcbar);
                refreshButton = mainView.findViewById(R.id.btn_port_navi_refresh);
                zoomInIntersectionView = lbsNaviView.findViewById(R.id.navi_sdk_enlarge_road_layout);
                exitLayout = mainView.findViewById(R.id.exit_layout);
                alertLayout = mainView.findViewById(R.id.navi_alert_layout);
                drivewayContainer = mainView.findViewById(R.id.navi_sdk_lbs_driveway_container);
                drivewayView = mainView.findViewById(R.id.navi_sdk_driveway);
                remainingTextPortrait = mainView.findViewById(R.id.remaining_distance_portrait);
                remainingTimeText = mainView.findViewById(R.id.remaining_time_portrait);
                remainingLabelText = mainView.findViewById(R.id.remaining_txt_portrait);
                keepNavigationCaption = mainView.findViewById(R.id.keep_on_navigation_caption_portrait);
                remainingInfoLayout = mainView.findViewById(R.id.remaining_info_portrait);
                middleContainer = mainView.findViewById(R.id.lbs_navi_middle);
                settingsPopupButtonPortrait = mainView.findViewById(R.id.navigation_settings_portrait);
                settingsLandButton = mainView.findViewById(R.id.navigation_settings_land);
                exitPortraitButton = mainView.findViewById(R.id.exit_navigation_portrait);
                exitLandButton = mainView.findViewById(R.id.exit_navigation_land);
                exitSimButton = mainView.findViewById(R.id.exit_navigation_sim);
                continueNaviButton = mainView.findViewById(R.id.autonavi_continue_navi);
                exitNaviText = mainView.findViewById(R.id.exit_navi_tv);
                cancelNaviText = mainView.findViewById(R.id.cancel_navi_tv);
                speedModeText = mainView.findViewById(R.id.autonavi_speed_mode);
                trafficButton = mainView.findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
                previewButton = mainView.findViewById(R.id.navigation_preview);
                // The preview button gets a long-click handler through NaviUtils with the handler
                // and this presenter. onLongClick below only flags it.
                NaviUtils.setLongClickListener(uiHandler, previewButton, this);
                broadcastButton = mainView.findViewById(R.id.navi_sdk_lbs_broadcast);
                topLayer = mainView.findViewById(R.id.top_layer);
                // The full-screen top layer is shown only while the broadcast choices are open.
                // Its touch listener closes them on any touch outside the button group.
                topLayer.setOnTouchListener(new TouchCloseListener(this));
                broadcastButtonGroup = mainView.findViewById(R.id.broadcast_btn_group);
                silenceButton = mainView.findViewById(R.id.navi_lbs_silence);
                conciseButton = mainView.findViewById(R.id.navi_lbs_concise);
                detailButton = mainView.findViewById(R.id.navi_lbs_detail);
                broadcastDivider1 = mainView.findViewById(R.id.broadcast_divider_1);
                broadcastDivider2 = mainView.findViewById(R.id.broadcast_divider_2);
                zoomLayout = mainView.findViewById(R.id.navigation_zoom_layout);
                zoomOutButton = mainView.findViewById(R.id.navigation_zoom_out);
                zoomInButton = mainView.findViewById(R.id.navigation_zoom_in);
                timeAndKmContainer = mainView.findViewById(R.id.lbs_navi_time_and_km);
                customBottomContainer = mainView.findViewById(R.id.lbs_navi_custom_bottom_view);
                roadNameContainer = mainView.findViewById(R.id.navi_sdk_lbs_road_name_container);
                roadNameText = mainView.findViewById(R.id.navi_sdk_lbs_road_name);
                portInfoContainer = mainView.findViewById(R.id.navigation_info_layout);
                simInfoContainer = mainView.findViewById(R.id.navigation_info_layout_sim);
                landFooterContainer = mainView.findViewById(R.id.navigation_footer_land_container);
                bottomLayout = mainView.findViewById(R.id.bottom_layout);
                statusBarView = mainView.findViewById(R.id.status_bar_container);
                statusBarView.onCreate();
                gpsStatusItem = statusBarView.getGPSView();
                landInfoLayout.setGPSViewVisible(false);
                portInfoLayout.setGPSViewVisible(false);
                portInfoLayout.setSecondActionVisible(AmapNaviPage.getInstance().isSecondActionVisible());
                roadNameText.setPadding(NaviUtils.dpToPx(context, 15), roadNameText.getPaddingTop(), NaviUtils.dpToPx(context, 15), roadNameText.getPaddingBottom());
                // These widgets are handed to the map view, which updates the
                // enlarged-intersection image, traffic bar, lane view and speed text from guidance
                // data itself.
                naviView.setZoomInIntersectionView(zoomInIntersectionView, true);
                naviView.setTrafficProgressBar(tmcProgressBar, true);
                naviView.setDriveWayView(drivewayView, true);
                naviView.setNaviSpeed(speedText);
            } catch (Throwable th2) {
                th2.printStackTrace();
                CrashReporter.report(th2, "LbsNaviView", "findView()");
            }
            try {
                aMapNavi.addAMapNaviListener(naviListener);
                aMapNavi.addParallelRoadListener(naviListener);
                keepNavigationCaption.setOnClickListener(this);
                settingsPopupButtonPortrait.setOnClickListener(this);
                settingsLandButton.setOnClickListener(this);
                exitPortraitButton.setOnClickListener(this);
                exitLandButton.setOnClickListener(this);
                exitSimButton.setOnClickListener(this);
                continueNaviButton.setOnClickListener(this);
                roadSwitchesButton.setOnClickListener(this);
                elevateSwitchesButton.setOnClickListener(this);
                refreshButton.setOnClickListener(this);
                exitNaviText.setOnClickListener(this);
                cancelNaviText.setOnClickListener(this);
                speedModeText.setOnClickListener(this);
                trafficButton.setOnClickListener(this);
                previewButton.setOnClickListener(this);
                broadcastButton.setOnClickListener(this);
                silenceButton.setOnClickListener(this);
                conciseButton.setOnClickListener(this);
                detailButton.setOnClickListener(this);
                zoomOutButton.setOnClickListener(this);
                zoomInButton.setOnClickListener(this);
                landInfoLayout.getContinueButton().setOnClickListener(this);
                landInfoLayout.getSimSpeedButton().setOnClickListener(this);
            } catch (Throwable th3) {
                th3.printStackTrace();
                CrashReporter.report(th3, "LbsNaviView", "initListener()");
            }
            aMap = naviView.getMap();
            // The traffic style blends at ratio 0.7, with per-level colours given as #AARRGGBB
            // strings.
            MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
            myTrafficStyle.setRatio(0.7f);
            myTrafficStyle.setSmoothColor(Color.parseColor("#CC80CD65"));
            myTrafficStyle.setCongestedColor(Color.parseColor("#F2CB7257"));
            myTrafficStyle.setSlowColor(Color.parseColor("#F2D5C247"));
            myTrafficStyle.setSeriousCongestedColor(Color.parseColor("#CCA52A2A"));
            aMap.setMyTrafficStyle(myTrafficStyle);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setGestureScaleByMapCenter(true);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            applyTraffic(AmapNaviPage.getInstance().isTrafficEnable());
            // The stored mute preference is copied into the static flag that
            // updateBroadcastButtons and the broadcast controls read. Inner voice is started or
            // stopped to match.
            boolean isMute = ConfigStore.getBoolean(context, "SCALE_MUTA_CHANGE", false);
            AmapRouteActivity.isMuteMode = isMute;
            if (aMapNavi.getIsUseInnerVoice()) {
                if (isMute) {
                    aMapNavi.stopSpeak();
                } else {
                    aMapNavi.startSpeak();
                }
            }
            // One inflated toast layout is reused for whichever of the Bluetooth, silence or
            // low-volume toasts is shown.
            View toastLayout = ResourceUtil.inflate(context, R.layout.toast_view, null);
            TextView toastMsg = toastLayout.findViewById(R.id.toast_text);
            ImageView toastIcon = toastLayout.findViewById(R.id.toast_image);

            boolean btConnected = false;
            try {
                // Bluetooth counts as connected when, with the BLUETOOTH permission and an enabled
                // adapter, any of profiles 2 (A2DP), 1 (HEADSET) or 3 (HEALTH) reports state 2
                // (STATE_CONNECTED).
                if (StringCodec.hasPermission(context, "android.permission.BLUETOOTH")) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                        int a2dpState = bluetoothAdapter.getProfileConnectionState(2);
                        int headsetState = bluetoothAdapter.getProfileConnectionState(1);
                        int healthState = bluetoothAdapter.getProfileConnectionState(3);
                        btConnected = a2dpState == 2 || headsetState == 2 || healthState == 2;
                    }
                    if (btConnected) {
                        // list the names of the bonded devices that are connected right now
                        StringBuilder sb = new StringBuilder("已连接蓝牙");
                        // BluetoothDevice.isConnected is not public API, so it is called through
                        // reflection. Any reflection failure lands in the catch below and skips
                        // the toast.
                        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                            Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                            method.setAccessible(true);
                            Boolean isConnected = (Boolean) method.invoke(device);
                            if (isConnected && !TextUtils.isEmpty(device.getName())) {
                                sb.append(device.getName());
                                sb.append("、");
                            }
                        }
                        // Each name is followed by the separator, so the trailing one is cut:
                        // "A、B、" becomes "A、B". If no named device matched, the prefix is shown
                        // alone.
                        if (sb.toString().contains("、")) {
                            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                        }
                        Toast toast3 = new Toast(context);
                        toastMsg.setText(sb);
                        toastIcon.setImageResource(R.drawable.toast_icon_bluetooth);
                        toast3.setView(toastLayout);
                        toast3.setDuration(Toast.LENGTH_SHORT);
                        toast3.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only when no Bluetooth audio is connected does the page warn about silence or low
            // volume. So at most one of these toasts appears.
            if (!btConnected) {
                if (isMute) {
                    Toast toast = new Toast(context);
                    toastMsg.setText("当前导航处于静音模式");
                    toastIcon.setImageResource(R.drawable.toast_icon_voice_silence);
                    toast.setView(toastLayout);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Stream 3 is STREAM_MUSIC, and the warning appears when the volume is below a
                    // third of its maximum. With a maximum of 15, volume 4 gives 12 < 15 and
                    // warns, while volume 5 gives 15 and does not.
                    if (audioManager.getStreamVolume(3) * 3 < audioManager.getStreamMaxVolume(3)) {
                        Toast toast2 = new Toast(context);
                        toastMsg.setText("音量过低，请调高");
                        toastIcon.setImageResource(R.drawable.toast_icon_voice_low);
                        toast2.setView(toastLayout);
                        toast2.setDuration(Toast.LENGTH_SHORT);
                        toast2.show();
                    }
                }
            }
            // A single settings popup is created per page and reused each time a settings button
            // is tapped.
            settingsPopup = new NaviSettingsPopup(context, true);
            settingsPopup.setListener(settingsListener);
            refreshNaviControls();
            viewOptions.setRouteOverlayOptions(new RouteOverlayOptions());
            // Custom traffic textures and start, end and car bitmaps apply only to the plain map
            // view. The Eyrie view keeps its own.
            if (naviView instanceof NaviMapView) {
                RouteOverlayOptions overlayOptions = viewOptions.getRouteOverlayOptions();
                overlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_custtexture_green));
                overlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_custtexture));
                overlayOptions.setSlowTraffic(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_custtexture_slow));
                overlayOptions.setJamTraffic(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_custtexture_bad));
                overlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_custtexture_grayred));
                overlayOptions.setPassRoute(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_pass_custtexture));
                viewOptions.setStartPointBitmap(ResourceUtil.getStartPointBitmap());
                viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_end_point));
                viewOptions.setCarBitmap(BitmapFactory.decodeResource(resources, R.drawable.amap_navi_lbs_navi_car));
            }
            boolean autoScale = ConfigStore.getBoolean(context, "SCALE_AUTO_CHANGE", true);
            viewOptions.setAutoChangeZoom(autoScale);
            boolean showSdkCross = AmapNaviPage.getInstance().isShowCrossImage();
            viewOptions.setRealCrossDisplayShow(showSdkCross);
            viewOptions.setModeCrossDisplayShow(showSdkCross);
            viewOptions.setEyrieCrossDisplay(showSdkCross);
            viewOptions.setTrafficLine(AmapNaviPage.getInstance().isTrafficEnable());
            viewOptions.setAutoLockCar(true);
            viewOptions.setLeaderLineEnabled(Color.RED);
            // A stored value of 0 means automatic, 2 means night and any other value means day,
            // matching applyDayNightMode.
            int dayNight = ConfigStore.getInt(context, "DAY_NIGHT_MODE", 0);
            viewOptions.setAutoNaviViewNightMode(dayNight == 0);
            viewOptions.setNaviNight(2 == dayNight);
            viewOptions.setAfterRouteAutoGray(true);
            viewOptions.setTilt(35);
            viewOptions.setDrawBackUpOverlay(AmapNaviPage.getInstance().isDrawBackUpOverlay());
            naviView.setViewOptions(viewOptions);
            naviView.showArrowOnRoute(false);
            // The stored broadcast mode defaults to 2 and is applied to AMapNavi and the buttons.
            // With mute on, updateBroadcastButtons shows silence regardless.
            int broadcastMode = ConfigStore.getInt(context, "SCALE_BROADCAST_CHANGE", 2);
            aMapNavi.setBroadcastMode(broadcastMode);
            updateBroadcastButtons(broadcastMode);
            int naviDirection = ConfigStore.getInt(context, "CAR_DIRECTION_MODE", 2);
            setNaviDirection(naviDirection);
            // The callback is told the starting value of every setting. When muted it receives
            // broadcast mode 3 and a stop-speaking call, the same as a later silence tap.
            INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
            if (callback != null) {
                callback.onScaleAutoChanged(autoScale);
                callback.onDayAndNightModeChanged(dayNight);
                callback.onNaviDirectionChanged(naviDirection);
                callback.onBroadcastModeChanged(AmapRouteActivity.isMuteMode ? 3 : broadcastMode);
                if (AmapRouteActivity.isMuteMode) {
                    callback.onStopSpeaking();
                }
            }
            // An analytics event records the view type and whether the Eyrie view was allowed, as
            // a JSON string.
            StatEvent event = new StatEvent(context, "navi", "7.7.1", "O011");
            JSONObject object = new JSONObject();
            object.put("amap_navi_viewType", "2");
            object.put("amap_navi_eyrie", eyrieNaviAble ? "1" : "0");
            event.setContent(object.toString());
            StatReporter.report(event, context);
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th, "LbsNaviView", "onCreate(Bundle bundle)");
        }
    }

    public final void onParallelRoadStatus(AMapNaviParallelRoadStatus status) {
        if (status != null) {
            try {
                // When naviType is 2, both switch buttons are hidden and parallelRoadStatus is not
                // updated.
                if (naviType == 2) {
                    roadSwitchesButton.setVisibility(8);
                    elevateSwitchesButton.setVisibility(4);
                    return;
                }
                // Flag 1 selects a button, flag 2 deselects it, and any other non-zero value
                // leaves its selection as it was. The elevate button becomes INVISIBLE (4) instead
                // of GONE, so its width still reserves space in the layouts that use it.
                parallelRoadStatus = status.getmParallelRoadStatusFlag() + status.getmElevatedRoadStatusFlag();
                if (parallelRoadStatus == 0) {
                    roadSwitchesButton.setVisibility(8);
                    elevateSwitchesButton.setVisibility(4);
                } else {
                    if (status.getmParallelRoadStatusFlag() != 0) {
                        roadSwitchesButton.setVisibility(0);
                        if (status.getmParallelRoadStatusFlag() == 1) {
                            roadSwitchesButton.setSelected(true);
                        }
                        if (status.getmParallelRoadStatusFlag() == 2) {
                            roadSwitchesButton.setSelected(false);
                        }
                    } else {
                        roadSwitchesButton.setVisibility(8);
                    }
                    if (status.getmElevatedRoadStatusFlag() != 0) {
                        elevateSwitchesButton.setVisibility(0);
                        if (status.getmElevatedRoadStatusFlag() == 1) {
                            elevateSwitchesButton.setSelected(true);
                        }
                        if (status.getmElevatedRoadStatusFlag() == 2) {
                            elevateSwitchesButton.setSelected(false);
                        }
                    } else {
                        elevateSwitchesButton.setVisibility(4);
                    }
                }
                // The logo margins depend on whether parallelRoadStatus is zero, so they are
                // recomputed after every change.
                updateLogoMargins();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The popup is created lazily. Notify type 21 uses the special binding and every other type
     * uses the normal one. Showing it dismisses any route suggestion, mirroring
     * showSuggestChangePath.
     */
    public final void showRouteNotify(AMapNaviRouteNotifyData data) {
        if (routeNotifyPopup == null) {
            routeNotifyPopup = new RouteNotifyPopup(context);
            routeNotifyPopup.setAnimationStyle(R.style.amap_navi_anim_tip_pop_bottom);
        }
        if (data.getNotifyType() == 21) {
            routeNotifyPopup.bindSpecialNotify(data);
        } else {
            routeNotifyPopup.bindNotify(data);
        }
        showPopupAbove(routeNotifyPopup);
        if (suggestPopup != null) {
            suggestPopup.dismiss();
        }
    }

    public final void updateNotAvoidInfo(NaviInfo info) {
        // Missing or invalid info clears notAvoidInfo, which hides the banner. The distance label
        // appears only for a positive distance to the car.
        if (info == null || info.getNotAvoidInfo() == null || !info.getNotAvoidInfo().isValid()) {
            notAvoidInfo = null;
        } else {
            notAvoidInfo = info.getNotAvoidInfo();
            String text = AMapNotAvoidInfo.getLimitText(notAvoidInfo.type);
            if (!TextUtils.isEmpty(text)) {
                forbiddenText.setText(text);
            }
            if (notAvoidInfo.distToCar > 0) {
                forbiddenLabel.setVisibility(0);
                forbiddenLabel.setText(NaviUtils.formatDistance(notAvoidInfo.distToCar));
            } else {
                forbiddenLabel.setVisibility(8);
            }
        }
        updateForbiddenVisibility();
    }

    public final void setCarLock(boolean lock) {
        naviView.setCarLock(lock);
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        // Zoom is compared exactly against 20 and 3, the values at which the in or out button is
        // disabled. Any other zoom re-enables both buttons, and at either limit only the matching
        // button changes.
        if (cameraPosition.zoom == 20.0F) {
            zoomInButton.setEnabled(false);
        } else if (cameraPosition.zoom == 3.0F) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(true);
        }
    }

    @Override
    public final void onClick(View v) {
        // All taps go through one id dispatch inside a single try. Any exception is reported under
        // onClick.
        try {
            int id = v.getId();
            if (R.id.navigation_road_switches == id) {
                if (naviView.isArrivedEnd()) {
                    ToastUtil.show(context, "已到达目的地");
                    return;
                }
                // Argument 1 switches between parallel roads and argument 2 switches between
                // elevated and ground roads. After arrival both just show a toast.
                aMapNavi.switchParallelRoad(1);
            } else if (R.id.navigation_elevate_switches == id) {
                if (naviView.isArrivedEnd()) {
                    ToastUtil.show(context, "已到达目的地");
                    return;
                }
                aMapNavi.switchParallelRoad(2);
            } else if ((R.id.keep_on_navigation_caption_portrait == id) || (R.id.navi_sdk_lbs_naviinfo_land_navi_continue == id)) {
                setCarLock(true);
            } else if (R.id.navigation_settings_portrait == id || R.id.navigation_settings_land == id || R.id.autonavi_continue_navi == id) {
                // When naviType is 2, every settings button becomes pause/resume: it toggles
                // emulatorRunning, pauses or resumes AMapNavi, and relabels both buttons. No
                // settings popup opens in that case.
                if (naviType == 2) {
                    if (emulatorRunning) {
                        settingsLandButton.setText("开始");
                        continueNaviButton.setText("开始");
                        aMapNavi.pauseNavi();
                        emulatorRunning = false;
                        return;
                    }
                    continueNaviButton.setText("暂停");
                    settingsLandButton.setText("暂停");
                    aMapNavi.resumeNavi();
                    emulatorRunning = true;
                    return;
                }
                try {
                    if (landscape) {
                        settingsPopup.setHeight(screenHeight - NaviUtils.dpToPx(context, 22));
                        settingsPopup.setWidth(screenWidth - sidePanelWidth - NaviUtils.dpToPx(context, 5));
                        settingsPopup.showAtLocation(lbsNaviView, 80, sidePanelWidth + NaviUtils.dpToPx(context, 5), 0);
                    } else {
                        settingsPopup.setHeight(screenHeight - expandedPortHeight - NaviUtils.dpToPx(context, 50));
                        settingsPopup.setWidth(screenWidth);
                        settingsPopup.showAtLocation(lbsNaviView, 80, 0, 0);
                    }
                    // The activity window is dimmed to 0.7 alpha while the settings popup is open.
                    // PopupDismissListener restores it to 1.0, and message 1 starts the
                    // once-a-second countdown in NaviMessageHandler.
                    WindowManager.LayoutParams params = routeActivity.getWindow().getAttributes();
                    params.alpha = 0.7f;
                    routeActivity.getWindow().setAttributes(params);
                    settingsPopup.setOnDismissListener(new PopupDismissListener(this, params));
                    refreshTimerActive = true;
                    uiHandler.sendEmptyMessage(1);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else if (R.id.exit_navigation_portrait == id || R.id.exit_navigation_land == id || R.id.exit_navigation_sim == id) {
                // The page exits at once when naviType is 2 or no exit dialog is wanted. Otherwise
                // the tap toggles the exit panel, and opening it posts message 3 to close it again
                // after 10 000 ms.
                if (naviType == 2 || !AmapNaviPage.getInstance().showExitNaviDialog()) {
                    exitNavigation();
                } else if (exitLayout.getVisibility() == 0) {
                    hideExitPanel();
                } else {
                    portInfoContainer.setVisibility(8);
                    portInfoContainer.startAnimation(infoHideAnimation);
                    exitLayout.setVisibility(0);
                    exitLayout.startAnimation(exitShowAnimation);
                    uiHandler.sendEmptyMessageDelayed(3, 10000);
                }
            } else if (R.id.btn_port_navi_refresh == id) {
                // Recalculation is limited to once per 6000 ms. If the last one ran at t = 0, a
                // tap at 5000 ms only shows a toast and a tap at 6001 ms recalculates.
                if (System.currentTimeMillis() - lastRefreshTime <= 6000) {
                    ToastUtil.show(routeActivity, "当前为最优路线");
                    return;
                }
                recalculate(routeStrategy);
            } else if (R.id.autonavi_speed_mode == id || R.id.sim_speed == id) {
                // Each tap moves to the next speed: level 1 → 80 (level 2), level 2 → 120 (level
                // 3), level 3 → 40 (level 1). The side panel's emulator info is updated after the
                // label.
                if (emulatorSpeedLevel == 1) {
                    aMapNavi.setEmulatorNaviSpeed(80);
                    emulatorSpeedLevel = 2;
                    speedModeText.setText("中速");
                } else if (emulatorSpeedLevel == 2) {
                    aMapNavi.setEmulatorNaviSpeed(120);
                    emulatorSpeedLevel = 3;
                    speedModeText.setText("高速");
                } else if (emulatorSpeedLevel == 3) {
                    aMapNavi.setEmulatorNaviSpeed(40);
                    emulatorSpeedLevel = 1;
                    speedModeText.setText("低速");
                }
                landInfoLayout.updateEmulatorInfo(emulatorSpeedLevel);
            } else if (R.id.exit_navi_tv == id) {
                exitNavigation();
            } else if (R.id.cancel_navi_tv == id) {
                hideExitPanel();
            } else if (R.id.navigation_zoom_out == id) {
                // Zooming by hand releases the car lock so the map stays where the user put it.
                aMap.animateCamera(CameraUpdateFactory.zoomOut());
                setCarLock(false);
            } else if (R.id.navigation_zoom_in == id) {
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
                setCarLock(false);
            } else if (R.id.navigation_preview == id) {
                try {
                    // Toggles between the route overview and locked navigation. onNaviViewShowMode
                    // later confirms the flag from the map view's own show mode.
                    if (overviewShown) {
                        overviewShown = false;
                        naviView.recoverLockMode();
                    } else {
                        overviewShown = true;
                        naviView.displayOverview();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (R.id.navi_sdk_lbs_navi_route_tmc == id) {
                applyTraffic(!aMap.isTrafficEnabled());
            } else if (R.id.navi_sdk_lbs_broadcast == id) {
                // Swaps the single broadcast button for the three-choice group. The top layer
                // appears so that a touch outside the group closes it again.
                broadcastButton.setVisibility(8);
                broadcastButtonGroup.setVisibility(0);
                broadcastButtonGroup.startAnimation(broadcastShowAnimation);
                topLayer.setVisibility(0);
            } else if (R.id.navi_lbs_silence == id || R.id.navi_lbs_concise == id || R.id.navi_lbs_detail == id) {
                // Silence is mode 3 and does not call setBroadcastMode or save a broadcast mode,
                // so the earlier concise or detail choice survives unmuting. Only the mute flag is
                // stored for it.
                int mode;
                hideBroadcastPanel();
                if (R.id.navi_lbs_silence == id) {
                    mode = 3;
                } else if (R.id.navi_lbs_concise == id) {
                    mode = 1;
                    aMapNavi.setBroadcastMode(1);
                    ConfigStore.saveBroadcastMode(context, 1);
                } else {
                    mode = 2;
                    aMapNavi.setBroadcastMode(2);
                    ConfigStore.saveBroadcastMode(context, 2);
                }
                if (aMapNavi.getIsUseInnerVoice()) {
                    if (mode == 3) {
                        aMapNavi.stopSpeak();
                    } else {
                        aMapNavi.startSpeak();
                    }
                }
                ConfigStore.saveMuteMode(context, mode == 3);
                AmapRouteActivity.isMuteMode = mode == 3;
                updateBroadcastButtons(mode);
                // Routing through settingsListener gives the callback the same notifications as a
                // change made in the settings popup. The open popup and the status bar volume icon
                // are also refreshed.
                settingsListener.onBroadcastModeChanged(mode);
                if (!(statusBarView == null || statusBarView.getVolumeView() == null)) {
                    statusBarView.getVolumeView().updateMuteMode();
                }
                if (settingsPopup != null) {
                    settingsPopup.refresh();
                }
                LogUtil.log("composite", "broadcast:" + mode);
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
            CrashReporter.report(th2, "LbsNaviView", "onClick(View v)");
        }
    }

    @Override
    public final void onLockMap(boolean isLock) {
    }

    public final void addMiddleView(View childView) {
        if (!(childView == null || middleContainer == null)) {
            middleContainer.addView(childView, new FrameLayout.LayoutParams(-2, -2));
        }
    }

    public final void updateNaviMarker(AMapNaviMarkerOptions options) {
        // Only the properties present in the options are applied. A z-index of 0 is treated as
        // "not set", so this path cannot change a marker's z-index to 0.
        if (options != null) {
            Marker marker = markerMap.get(options);
            if (marker == null) {
                return;
            }
            if (options.getPosition() != null) {
                marker.setPosition(new LatLng(options.getPosition().getLatitude(), options.getPosition().getLongitude()));
            }
            if (options.getzIndex() != 0.0f) {
                marker.setZIndex(options.getzIndex());
            }
            if (options.getBitmapDescriptor() != null) {
                marker.setIcon(options.getBitmapDescriptor());
            }
        }
    }

    public final void updateGpsStatus(boolean isGpsConnected) {
        if (gpsStatusItem != null) {
            gpsStatusItem.updateGpsStatus(isGpsConnected);
        }
    }

    public final void onPause() {
        try {
            naviView.onPause();
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th, "LbsNaviView", "onPause()");
        }
    }

    @Override
    public final void onMapTypeChanged(int type) {
        // Map type 3 is treated as night, and every other type as day. Each view is null-checked
        // because this can arrive before widget lookup finished.
        boolean isNight = type == 3;
        if (statusBarView != null) {
            statusBarView.processNightMode(isNight);
        }
        if (trafficButton != null) {
            trafficButton.processNightMode(isNight);
        }
        if (broadcastButton != null) {
            broadcastButton.processNightMode(isNight);
        }
        if (settingsPopupButtonPortrait != null) {
            settingsPopupButtonPortrait.processNightMode(isNight);
        }
        if (exitPortraitButton != null) {
            exitPortraitButton.processNightMode(isNight);
        }
        if (remainingTextPortrait != null) {
            remainingTextPortrait.processNightMode(isNight);
        }
        if (remainingTimeText != null) {
            remainingTimeText.processNightMode(isNight);
        }
        if (remainingLabelText != null) {
            remainingLabelText.processNightMode(isNight);
        }
        if (exitLandButton != null) {
            exitLandButton.processNightMode(isNight);
        }
        if (settingsLandButton != null) {
            settingsLandButton.processNightMode(isNight);
        }
        if (continueNaviButton != null) {
            continueNaviButton.processNightMode(isNight);
        }
        if (exitSimButton != null) {
            exitSimButton.processNightMode(isNight);
        }
        if (exitNaviText != null) {
            exitNaviText.processNightMode(isNight);
        }
        if (cancelNaviText != null) {
            cancelNaviText.processNightMode(isNight);
        }
        if (roadNameText != null) {
            roadNameText.processNightMode(isNight);
            // The road name's 15 dp horizontal padding from onCreate is applied again after its
            // night-mode switch.
            roadNameText.setPadding(NaviUtils.dpToPx(context, 15), roadNameText.getPaddingTop(), NaviUtils.dpToPx(context, 15), roadNameText.getPaddingBottom());
        }
        if (settingsPopup != null) {
            settingsPopup.processNightMode(isNight);
        }
        if (zoomInButton != null) {
            zoomInButton.processNightMode(isNight);
        }
        if (zoomOutButton != null) {
            zoomOutButton.processNightMode(isNight);
        }
        if (refreshButton != null) {
            refreshButton.processNightMode(isNight);
        }
        if (previewButton != null) {
            previewButton.processNightMode(isNight);
        }
        if (alertLayout != null) {
            alertLayout.processNightMode(isNight);
        }
        if (portInfoContainer != null) {
            portInfoContainer.processNightMode(isNight);
        }
        if (simInfoContainer != null) {
            simInfoContainer.processNightMode(isNight);
        }
        if (roadSwitchesButton != null) {
            roadSwitchesButton.processNightMode(isNight);
        }
        if (elevateSwitchesButton != null) {
            elevateSwitchesButton.processNightMode(isNight);
        }
        if (forbiddenLabel != null) {
            forbiddenLabel.processNightMode(isNight);
        }
        if (broadcastButtonGroup != null) {
            broadcastButtonGroup.processNightMode(isNight);
        }
        if (conciseButton != null) {
            conciseButton.processNightMode(isNight);
        }
        if (detailButton != null) {
            detailButton.processNightMode(isNight);
        }
        if (silenceButton != null) {
            silenceButton.processNightMode(isNight);
        }
        if (broadcastDivider1 != null) {
            broadcastDivider1.processNightMode(isNight);
        }
        if (broadcastDivider2 != null) {
            broadcastDivider2.processNightMode(isNight);
        }
        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
        if (callback != null) {
            callback.onMapTypeChanged(type);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning true consumes the long press on the preview button, so no click follows. The
        // shared NaviUtils flag records that it happened.
        if (previewButton == v) {
            NaviUtils.previewLongClicked = true;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onNaviBackClick() {
        return false;
    }

    @Override
    public final void onNaviCancel() {
    }

    @Override
    public final void onNaviMapMode(int isLock) {
        // isLock 0 puts the car at two thirds of the height. Otherwise the rule from
        // applyInfoExpanded applies: 0.7 in expanded portrait, 0.5 elsewhere.
        if (isLock == 0) {
            lockCenterRatioY = 0.6666666666666666d;
        } else if (infoExpanded && !landscape) {
            lockCenterRatioY = 0.7d;
        } else {
            lockCenterRatioY = 0.5d;
        }
        naviView.setCustomizedLockCenter(lockCenterRatioX, lockCenterRatioY);
    }

    @Override
    public final void onNaviSetting() {
    }

    @Override
    public final void onNaviTurnClick() {
    }

    @Override
    public final void onNaviViewLoaded() {
        // This is the first point at which the map view has a real size. The initial dialog opened
        // in onCreate is closed, and the full orientation layout and padding run for the first
        // time.
        routeActivity.removeLoadingDialog("initDialog");
        naviViewHeight = naviView.getHeight();
        naviViewWidth = naviView.getWidth();
        portInfoLayout.getWidth();
        landscape = isLandscapeMode();
        updateScreenSize();
        applyLayoutForOrientation();
        updateMapViewPadding();
        naviView.layoutIntersectionView(landscape, screenWidth, screenHeight);
    }

    @Override
    public final void onNaviViewShowMode(int showMode) {
        try {
            // Mode 1 is navigation alone, 2 is navigation plus overview, and 3 is neither. Other
            // values keep both flags, but the widgets below are still refreshed from them.
            if (showMode != 1) {
                if (showMode == 2) {
                    naviShowing = true;
                    overviewShown = true;
                } else if (showMode == 3) {
                    naviShowing = false;
                    overviewShown = false;
                }
            } else {
                naviShowing = true;
                overviewShown = false;
            }
            previewButton.setSelected(overviewShown);
            landInfoLayout.updateLandContinueLayout(naviShowing, naviType);
            // While navigation is showing, zoom, traffic and broadcast buttons hide, the
            // remaining-info block shows, and the map scale bar turns off. The open broadcast
            // group is closed as well.
            zoomLayout.setVisibility(naviShowing ? 8 : 0);
            refreshButton.setVisibility(!naviShowing && naviType == 1 ? 0 : 8);
            naviView.setSpeedViewVisibility(naviShowing && naviType == 1 ? 0 : 8);
            trafficButton.setVisibility(naviShowing ? 8 : 0);
            broadcastButton.setVisibility(naviShowing ? 8 : 0);
            keepNavigationCaption.setVisibility(naviShowing ? 8 : 0);
            remainingInfoLayout.setVisibility(naviShowing ? 0 : 8);
            if (naviShowing) {
                hideBroadcastPanel();
            }
            updatePreviewVisibility();
            updateRoadNameVisibility();
            updateForbiddenVisibility();
            if (aMap != null) {
                aMap.getUiSettings().setScaleControlsEnabled(!naviShowing);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th, "LbsNaviView", "setCarLock(boolean isLock, boolean autoRestore)");
        }
    }

    @Override
    public final void onNextRoadClick() {
    }

    @Override
    public final void onScanViewButtonClick() {
    }

    public final void onResume() {
        try {
            naviView.onResume();
        } catch (Throwable th) {
            th.printStackTrace();
            CrashReporter.report(th, "LbsNaviView", "onResume()");
        }
    }

    @Override
    public final void showOrHideCrossImage(boolean show) {
        // The expand or collapse is posted with runOnUiThread so the layout work runs on the UI
        // thread, whichever thread delivers this callback.
        routeActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                applyInfoExpanded(show);
            }
        });
    }

    @Override
    public final void speedViewShowOrHideIntervalSegment(boolean show, float offset) {
        // Only a change of state is acted on, and the offset is truncated to whole dp. The
        // banner's top margin is moved only while the banner is on screen. When it is not, the new
        // state is stored but no margin changes.
        if (speedViewShown != show) {
            speedViewShown = show;
            intervalSegmentOffset = (int) offset;
            if (forbiddenLayout.isShown()) {
                routeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) forbiddenLayout.getLayoutParams();
                        if (speedViewShown) {
                            params.topMargin = NaviUtils.dpToPx(context, intervalSegmentOffset + 6);
                        } else {
                            params.topMargin = NaviUtils.dpToPx(context, 6);
                        }
                        forbiddenLayout.setLayoutParams(params);
                    }
                });
            }
        }
    }

    /**
     * The child must already carry layout params, whose height sizes both the container and the
     * child. Without them nothing is added.
     */
    public final void addCustomBottomView(View childView) {
        try {
            if (childView != null && childView.getLayoutParams() != null && customBottomContainer != null) {
                customBottomContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, childView.getLayoutParams().height));
                customBottomContainer.addView(childView, new FrameLayout.LayoutParams(-1, childView.getLayoutParams().height));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the presenter weakly so queued messages do not keep a closed page alive. Message 1
     * ticks the settings countdown, 2 stops it, and 3 hides the exit panel.
     */
    static final class NaviMessageHandler extends Handler {
        private WeakReference<NaviViewPresenter> presenterRef;

        NaviMessageHandler(NaviViewPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                NaviViewPresenter presenter = this.presenterRef.get();
                if (presenter != null) {
                    if (msg.what != 1) {
                        if (msg.what == 2) {
                            NaviSettingsPopup.resetCountdown();
                            presenter.refreshTimerActive = false;
                        } else if (msg.what == 3) {
                            presenter.hideExitPanel();
                        }
                    } else {
                        // count down once a second and close the settings popup when it reaches zero
                        NaviSettingsPopup.tickCountdown();
                        if (NaviSettingsPopup.getCountdown() == 0) {
                            removeCallbacksAndMessages(null);
                            presenter.settingsPopup.dismiss();
                        }
                        if (presenter.refreshTimerActive) {
                            sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
