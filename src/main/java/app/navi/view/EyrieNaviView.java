/*
 * Hosts an AMap TextureMapView and drives a native eyrie view manager that draws navigation
 * content over it. The constructor builds the map, traffic style and manager defaults. onMapLoaded
 * applies the view options and activates the manager against the map's native controller, and
 * onDestroy deactivates and destroys it. Each frame the custom renderer posts renderFrame to the
 * main-thread handler; beginAnimation and endAnimation are posted the same way, and all three do
 * nothing unless the view is activated. Touches, the lock and overview state and the day/night map
 * type are kept in fields, pushed to the manager and reported to the registered listeners.
 */
package app.navi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.MyNaviViewListener;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.navi.view.statusbar.StatusBarTimeBroadcastReceiver;
import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.ae.maps.CoreRouteDashedLineColor;
import com.autonavi.ae.maps.CoreRouteGreyColor;
import com.autonavi.ae.maps.CoreRouteTrafficStatusColor;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieObserver;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * eyrie导航界面
 * 
 */
public class EyrieNaviView extends AbstractNaviView {
	/**
	 * Read by checkViewOptions, applyViewOptions and the day/night code; setViewOptions replaces
	 * it only with a non-null value.
	 */
	protected AMapNaviViewOptions viewOptions;
	/**
	 * Receives lock, show-mode, map-type, navi-mode, load and camera events;
	 * addAMapNaviViewListener keeps out null and duplicate entries.
	 */
	protected List<AMapNaviViewListener> listeners;
	
	private TextureMapView mapView;

	protected AMap aMap;
	private StatusBarTimeBroadcastReceiver statusBarTimeReceiver;

	protected Context context;
	/**
	 * Last night state sent to the manager; checkDayAndNight compares against it so the manager
	 * and listeners hear only of real switches.
	 */
	protected boolean nightMode;

	/**
	 * Main-looper handler that carries the delayed relock message 1 and the posted frame and
	 * animation runnables.
	 */
	private NaviHandler handler;
	protected Activity activity;
	protected AMapNavi naviInstance;
	private AMapNaviCoreEyrieObserver eyrieObserver;
	
	private AMapNaviCoreEyrieViewManager eyrieViewManager;
	private GestureDetector gestureDetector;
	
	/**
	 * Starts at -1, which no computed mode equals, so the first updateShowMode call always applies
	 * and reports a mode.
	 */
	private int currentShowMode = -1;
	/**
	 * Holds only 0 or 1, because setNaviMode ignores any other value.
	 */
	private int naviMode = 0;
	private boolean carLock = true;
	protected boolean routeOverview = false;
	
	/**
	 * Lock-center ratios, defaulting to half the width and two thirds of the height;
	 * setMapViewPadding and resetLaneInfoLocation read them.
	 */
	private float widthRatio = 0.5F;
	private float heightRatio = 0.6666667F;
	
	protected boolean arrivedEnd = false;

	/**
	 * Volatile because it is written under the class lock in lifecycle methods but read without a
	 * lock inside posted runnables.
	 */
	private volatile boolean activated;
	/**
	 * Set first in onDestroy so a map-loaded callback arriving later does not activate the manager
	 * again.
	 */
	private volatile boolean destroyed;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public EyrieNaviView(Context context) {
		super(context);
		
		viewOptions = new AMapNaviViewOptions();
		listeners = new ArrayList<AMapNaviViewListener>();
		
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		activity = (Activity) context;
		this.context = context;
		MapsInitializer.setPolyline2Enable(false);
		naviInstance = AMapNavi.getInstance(this.context);
		
		eyrieViewManager = new AMapNaviCoreEyrieViewManager();
		
		// The map view is built with the application context, not the activity.
		mapView = new TextureMapView(this.context.getApplicationContext());
		addView(mapView);
		
		aMap = mapView.getMap();
		aMap.setCustomRenderer(new CustomRenderer() {
			@Override
			public void OnMapReferencechanged() {
			}
			
			@Override
			public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
			}
			
			@Override
			public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {
			}
			
			@Override
			public void onDrawFrame(GL10 arg0) {
				// Work is posted to the main-thread handler instead of running inside the draw
				// callback, so one runnable is queued per frame.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked when the runnable runs, not when it is posted, because the view
						// may be deactivated in between.
						if (!activated) {
							return;
						}
						
						renderFrame();
					}
				});
			}
		});
		
		MyTrafficStyle myTrafficStyle = new MyTrafficStyle();
		myTrafficStyle.setRatio(0.7f);
		//畅通
		myTrafficStyle.setSmoothColor(Color.parseColor("#CC80CD65")); //128,205,101
		//拥堵
		myTrafficStyle.setCongestedColor(Color.parseColor("#F2CB7257")); //203,114,87
		//慢行
		myTrafficStyle.setSlowColor(Color.parseColor("#F2D5C247"));  //213,194,71
		//极其拥堵 
		myTrafficStyle.setSeriousCongestedColor(Color.parseColor("#CCA52A2A"));  //165,42,42
		
		aMap.setMyTrafficStyle(myTrafficStyle);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		aMap.setNaviLabelEnable(true, 10, 0);
		
		// Registering this view means onMapLoaded later applies options and activates the manager.
		aMap.addOnMapLoadedListener(this);
		aMap.addOnCameraChangeListener(this);
		aMap.addOnMapTouchListener(this);
		aMap.addOnMarkerClickListener(this);
		aMap.addOnPolylineClickListener(this);
		
		statusBarTimeReceiver = StatusBarTimeBroadcastReceiver.getInstance();
		// The handler keeps only a weak reference to this view.
		handler = new NaviHandler(this);
		
		// The observer receives native callbacks; setNaviViewChangeListener hands its listener to
		// this same object.
		eyrieObserver = new NaviEyrieObserver(this.context, this);
		gestureDetector = new GestureDetector(this.context, new GestureListener());
		
		// Initialized with the observer before any of the style setters below are called on the
		// manager.
		if (eyrieViewManager != null) {
			//初始化Eyrie View Manager
			eyrieViewManager.nativeInit(eyrieObserver);
		}
		
		/*----------------初始化界面样式配置 Starts---------------*/
		
		//TMC开关
		setTmcEffective(true);
		//车道线开关
		setLaneEffective(true);
		//限速开关
		setSpeedEffective(1 == naviInstance.getNaviType());
		//车标开关
		setCarVisible(true);
		//信号灯开关
		setTrafficLightsVisible2(true);
		//路线标注开关
		setRouteAnnotationVisible(true, true, true);
		//路线宽度
		setRouteLineWidth(NaviUtils.dpToPx(this.context, 24));
		//屏幕密度
		float screenScale = this.context.getResources().getDisplayMetrics().density;
		// Density from the display metrics, passed so the manager can convert between dp and
		// pixels.
		if (eyrieViewManager != null) {
			//屏幕像素 pixel/dp
			eyrieViewManager.setScreenScale(screenScale);
		}
		//自车罗盘半径
		if (eyrieViewManager != null) {
			eyrieViewManager.setCarCompassRadius(48);
		}
		//指引线线宽
		if (eyrieViewManager != null) {
			eyrieViewManager.setVectorlineWidth(2);
		}
		//TMC状态路线颜色
		if (eyrieViewManager != null) {
			eyrieViewManager.setTMCRouteStatusColor(4278227455L, 4278237727L, 4294949376L, 4294122784L, 4289202443L);
		}
		//TMC样式
		if (eyrieViewManager != null) {
			eyrieViewManager.setTMCStyle(4291940817L, 3, 35, 35, 3, 31, 19);
		}
		
		/*----------------初始化界面样式配置 Ends---------------*/
	}
	
	/**
	 * Only updateShowMode calls this, and it already filters out repeated modes.
	 */
	private void applyShowMode(int mode) {
		if (eyrieViewManager != null) {
			eyrieViewManager.switchShowMode(mode);
		}
	}

	/**
	 * Called from onResume and at the end of applyViewOptions, so the manager is put in the
	 * foreground after map load even without a resume.
	 */
	private void applyForeground() {
		if (eyrieViewManager != null) {
			eyrieViewManager.setForeground();
		}
	}

	/**
	 * Runs from setViewOptions and after onMapLoaded, pushing each option to the manager and
	 * ending with a day/night update.
	 */
	@Override
	public void checkViewOptions() {
		//自动缩放
		setAutoZoom(viewOptions.isAutoChangeZoom());
		//摄像头开关
		setCameraBubbleVisible(viewOptions.isCameraBubbleShow());
		//转向图标开关
		setTurnArrowVisible(viewOptions.isNaviArrowVisible());
		//已经走过路线置灰
		boolean greyHavePast = viewOptions.isAfterRouteAutoGray();
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowGreyAfterPass(greyHavePast);
		}
		//指引线开关
		setLeaderLineVisible(viewOptions.isLeaderLineEnabled());
		//自动绘制路线
		boolean autoDrawRoute = viewOptions.isAutoDrawRoute();
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowRoute(autoDrawRoute);
		}
		//备选路线
		boolean isBackup =  viewOptions.isAutoDrawRoute() && viewOptions.isDrawBackUpOverlay();
		// Backup routes need both flags; for example autoDrawRoute false with drawBackUpOverlay
		// true gives false.
		if (eyrieViewManager != null) {
			eyrieViewManager.switchShowBackupRoute(isBackup);
		}
		//日夜模式
		updateDayNightMode();
	}

	@Override
	public void setViewOptions(AMapNaviViewOptions viewOptions) {
		// A null argument keeps the current options unchanged.
		if (viewOptions == null) {
			return ;
		}
		
		this.viewOptions = viewOptions;
		checkViewOptions();
	}

	@Override
	public AMapNaviViewOptions getViewOptions() {
		return viewOptions;
	}

	/**
	 * Any touch leaves overview and unlocks the car. From locked mode 1, setRouteOverview(false)
	 * changes nothing, then setCarLock(false) moves to mode 3 and, with auto lock on, schedules
	 * the relock.
	 */
	@Override
	public void onTouch(MotionEvent motionEvent) {
		NaviUtils.handleMapTouch(activity, aMap, motionEvent);
		
		setRouteOverview(false);
		setCarLock(false);
		
		// MotionEvent down (0), up (1) and cancel (3) pass through unchanged; every other action,
		// including move (2), is sent to the manager as 5.
		int action = 0;
		if (0 == motionEvent.getAction()) {
			action = 0;
		} else if (1 == motionEvent.getAction()) {
			action = 1;
		} else if (3 == motionEvent.getAction()) {
			action = 3;
		} else {
			action = 5;
		}
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		if (eyrieViewManager != null) {
			eyrieViewManager.onTouchEvent(x, y, action);
		}
		
		// The gesture detector is fed after the native touch call, so clicks, double clicks and
		// long presses reach the manager as separate calls.
		gestureDetector.onTouchEvent(motionEvent);
	}

	@Override
	public void onUpdate() {
		checkDayAndNight();
	}

	/**
	 * Hides the guidance overlays at the destination; onNaviStart restores them from the options.
	 */
	@Override
	public void onArrivedEnd() {
		arrivedEnd = true;
		setLeaderLineVisible(false);
		setTurnArrowVisible(false);
		setCameraBubbleVisible(false);
		setTrafficLightsVisible2(false);
		setRouteAnnotationVisible(false, false, false);
	}

	@Override
	public void setNaviMode(int naviMode) {
		// Only 0 and 1 are accepted, and an unchanged value returns before relocking or notifying.
		if (naviMode == 1 || naviMode == 0) {
			if (naviMode == this.naviMode) {
				return ;
			}
		} else {
			return ;
		}

		this.naviMode = naviMode;
		setCarLock(true);
		// Navi mode 0 maps to tracking mode 1 and navi mode 1 to tracking mode 0; setCarLock(true)
		// runs first, so the car is relocked either way.
		if (this.naviMode == 0) {
			setTrackingMode(1);
		} else {
			setTrackingMode(0);
		}

		for (AMapNaviViewListener listener : listeners) {
			listener.onNaviMapMode(this.naviMode);
		}
	}

	@Override
	public int getNaviMode() {
		return this.naviMode;
	}

	@Override
	public void setNaviSpeed(TextView naviSpeedView) {
		// Only hides the given view; nothing else is bound to it. The three setters below do the
		// same with GONE.
		if (naviSpeedView != null) {
			naviSpeedView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setTrafficProgressBar(TrafficProgressBar trafficProgressBar, boolean isFullScreen) {
		if (trafficProgressBar != null) {
			trafficProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setDriveWayView(DriveWayView driveWayView, boolean isFullScreen) {
		if (driveWayView != null) {
			driveWayView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setZoomInIntersectionView(ZoomInIntersectionView zoomInIntersectionView, boolean isFullScreen) {
		if (zoomInIntersectionView != null) {
			zoomInIntersectionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setCustomizedLockCenter(double widthRatio, double heightRatio) {
		// Stored as floats so later padding and lane layout calls use the same anchor.
		this.widthRatio = (float) widthRatio;
		this.heightRatio = (float) heightRatio;
		if (eyrieViewManager != null) {
			eyrieViewManager.updateMapViewScreenAnchor(this.widthRatio, this.heightRatio);
		}
	}

	@Override
	public void setMapViewPadding(Rect rect) {
		// The rect must be non-null; the projection ratios come from the lock-center fields as
		// they stand at this call.
		CoreMapViewPadding padding = new CoreMapViewPadding();
		padding.paddingLeft = rect.left;
		padding.paddingTop = rect.top;
		padding.paddingRight = rect.right;
		padding.paddingBottom = rect.bottom;
		padding.widthProjectRatio = widthRatio;
		padding.heightProjectRatio = heightRatio;
		if (eyrieViewManager != null) {
			eyrieViewManager.updateMapViewPadding(padding);
		}
	}

	@Override
	public void onMapLoaded() {
		// After onDestroy, a late load callback must not apply options or activate.
		if (destroyed) {
			return ;
		}
		
		// applyViewOptions runs before checkViewOptions, and both run before activation, so the
		// manager is configured first.
		applyViewOptions();
		checkViewOptions();
		if(naviInstance != null) {
			naviInstance.refreshNaviInfo();
		}
		for (AMapNaviViewListener listener : listeners) {
			listener.onNaviViewLoaded();
		}
		
		//激活自身
		synchronized (EyrieNaviView.class) {
			// The lock is on the class object and shared with deactivateView across all instances;
			// the flag makes repeated load callbacks activate only once.
			if (!activated) {
				// Registers this view with the MapLifecycleManager singleton; deactivateView
				// undoes it with detach.
				MapLifecycleManager.getInstance(context).attach(this);
				
				// The map's native controller handle ties the manager to this map.
				long nativeHandler = aMap.getNativeMapController();
				if (eyrieViewManager != null) {
					eyrieViewManager.activate(nativeHandler);
				}
				
				activated = true;
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		for (AMapNaviViewListener listener : listeners) {
			// Only listeners of the MyNaviViewListener subtype receive camera changes.
			if (listener instanceof MyNaviViewListener) {
				MyNaviViewListener temp = (MyNaviViewListener) listener;
				temp.onCameraChange(cameraPosition);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Set before anything else so concurrent load callbacks bail out.
		destroyed = true;
		
		//释放自身
		deactivateView();
		
		if (eyrieViewManager != null) {
			eyrieViewManager.nativeDestroy();
		}
		
		mapView.onDestroy();
		removeAllViews();
		// Drops a pending relock message and any queued frame or animation runnables.
		handler.removeCallbacksAndMessages(null);
		if (statusBarTimeReceiver != null) {
			statusBarTimeReceiver.removeOnTimeChangeCallBack(context, this);
		}
	}

	@Override
	public void onResume() {
		applyForeground();
	}

	@Override
	public void onPause() {
		if (eyrieViewManager != null) {
			eyrieViewManager.setBackground();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Any Throwable from saving map state is printed and reported, not rethrown.
		try {
			mapView.onSaveInstanceState(outState);
		} catch (Throwable e) {
			e.printStackTrace();
			CrashReporter.reportException(e, "AMapNaviCoreEyrieView", "onSaveInstanceState");
		}
	}

	@Override
	public void onNaviStart() {
		// Resets the arrival flag and restores the overlays from the options; traffic lights and
		// route annotations are always turned back on.
		arrivedEnd = false;
		setLeaderLineVisible(viewOptions.isLeaderLineEnabled());
		setTurnArrowVisible(viewOptions.isNaviArrowVisible());
		setCameraBubbleVisible(viewOptions.isCameraBubbleShow());
		setTrafficLightsVisible2(true);
		setRouteAnnotationVisible(true, true, true);
		setSpeedEffective(1 == naviInstance.getNaviType());
	}

	@Override
	public void addAMapNaviViewListener(AMapNaviViewListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public boolean isRouteOverviewNow() {
		return routeOverview;
	}

	@Override
	public boolean isArrivedEnd() {
		return arrivedEnd;
	}

	@Override
	public AMap getMap() {
		return aMap;
	}

	@Override
	public void recoverLockMode() {
		// Relocking also clears overview through setCarLock.
		setCarLock(true);
	}

	@Override
	public void updateGPSStrength(boolean isWeak) {
		
	}

	@Override
	public void updateAutoChangeZoom() {
		// Only the auto-zoom option is re-read; other options are left as they are.
		setAutoZoom(viewOptions.isAutoChangeZoom());
	}

	@Override
	public void updateDayNightMode() {
		String styleDataPath = viewOptions.getCustomMapStylePath();
		// A custom style path takes precedence, and the day/night check is skipped entirely.
		if (!TextUtils.isEmpty(styleDataPath)) {
			aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true).setStyleDataPath(styleDataPath));
		} else {
			checkDayAndNight();
		}
		
		// The time-change callback is registered only when there is no custom path and auto night
		// mode is on; for example, an empty path with auto night true registers it, and either
		// other case removes it.
		if (!TextUtils.isEmpty(styleDataPath) || !viewOptions.isAutoNaviViewNightMode()) {
			statusBarTimeReceiver.removeOnTimeChangeCallBack(context, this);
		} else {
			statusBarTimeReceiver.addOnTimeChangeCallBack(context, this);
		}
	}

	@Override
	public void checkDayAndNight() {
		try {
			// Forced night wins, then auto mode consults DayNightChecker; otherwise map type 4 is
			// set. Each branch calls setMapType only when the type differs.
			if (viewOptions.isNaviNight()) {
				if(aMap.getMapType() != AMap.MAP_TYPE_NIGHT) {
					aMap.setMapType(AMap.MAP_TYPE_NIGHT);
				}
			} else if (viewOptions.isAutoNaviViewNightMode()) {
				if (DayNightChecker.isNightTime()) {
					if(aMap.getMapType() != AMap.MAP_TYPE_NIGHT) {
						aMap.setMapType(AMap.MAP_TYPE_NIGHT);
					}
				} else {
					if(aMap.getMapType() != 4) {
						aMap.setMapType(4);
					}
				}
			} else {
				if(aMap.getMapType() != 4) {
					aMap.setMapType(4);
				}
			}
			
			// Night state is read back from the map after any change, not from the branch taken.
			boolean setNight = aMap.getMapType() == AMap.MAP_TYPE_NIGHT;
			// The manager and listeners are told only when the night state flips, not on every
			// check.
			if (nightMode != setNight) {
				nightMode = setNight;
				if (eyrieViewManager != null) {
					eyrieViewManager.updateMapViewIsNight(nightMode);
				}
				
				for (AMapNaviViewListener listener : listeners) {
					listener.onMapTypeChanged(aMap.getMapType());
				}
			}
		} catch (Throwable e) {
			// Failures are printed and reported so a day/night check never throws to callers such
			// as onUpdate.
			e.printStackTrace();
			CrashReporter.reportException(e, "AMapNaviCoreEyrieView", "checkDayAndNight");
		}
	}

	@Override
	public void setNaviViewChangeListener(OnViewChangeListener viewChangeListener) {
		if (eyrieObserver != null) {
			eyrieObserver.setEyrieViewChangeListener(viewChangeListener);
		}
	}

	@Override
	public void setTrafficLine(boolean enabled) {
		if (viewOptions != null) {
			viewOptions.setTrafficLine(enabled);
		}
		// The option is also stored so it matches the map's traffic layer.
		aMap.setTrafficEnabled(enabled);
	}

	public final void setSpeedEffective(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setWidgetSpeedEffective(visible);
		}
	}

	@Override
	public void setCarLock(boolean carLock) {
		// Listeners hear onLockMap only when the value changes, but the show mode and relock logic
		// below run on every call.
		if (this.carLock != carLock) {
			for (AMapNaviViewListener listener : listeners) {
				listener.onLockMap(carLock);
			}
		}

		this.carLock = carLock;
		
		// The show mode is computed before overview is cleared, so relocking from overview passes
		// through mode 2 and then mode 1.
		updateShowMode(this.carLock, this.routeOverview);
		
		if (this.carLock) {
			setRouteOverview(false);
		} else {
			if (viewOptions.isAutoLockCar()) {
				// Removing first restarts the delay on each unlock instead of queuing several
				// relocks.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, viewOptions.getLockMapDelayed());
			}
		}
	}

	public final boolean isCarLocked() {
		return carLock;
	}

	@Override
	public void displayOverview() {
		// Unlocking first reports mode 3 (if overview was off), then overview reports mode 2. If
		// auto lock later relocks, mode 2 is kept and then setRouteOverview(false) switches to
		// mode 1.
		setCarLock(false);
		setRouteOverview(true);
	}

	@Override
	public void layoutSpeed(boolean isLandscape, boolean isWideRect, int constraintWidth) {
		// Places widget 4 as a 60 dp square; for a wide landscape rect of constraintWidth 1000 px
		// the left edge is 500 px plus 14 dp.
		int speedWidth = NaviUtils.dpToPx(context, 60);
		int speedHeight = NaviUtils.dpToPx(context, 60);
		
		int targetLeft;
		int targetTop;
		
		if(isLandscape) {
			if(isWideRect) {
				targetLeft = constraintWidth / 2 + NaviUtils.dpToPx(context, 14);
				targetTop = NaviUtils.dpToPx(context, 33);
			} else {
				targetLeft = NaviUtils.dpToPx(context, 11);
				targetTop = NaviUtils.dpToPx(context, 66);
			}
		} else {
			if(isWideRect) {
				targetLeft = NaviUtils.dpToPx(context, 194);
				targetTop = NaviUtils.dpToPx(context, 33);
			} else {
				targetLeft = NaviUtils.dpToPx(context, 11);
				targetTop = NaviUtils.dpToPx(context, 140);
			}
		}
		
		setWidgetFrame(4, targetLeft, targetTop, speedWidth, speedHeight);
	}

	@Override
	public void layoutIntersectionView(boolean isLandscape, int constraintWidth, int constraintHeight) {
		int targetLeft;
		int targetTop;
		int targetRight;
		int targetBottom;
		
		// Places widget 3; in portrait the bottom value is 40% of the height, for example 2000 px
		// gives 800.
		targetTop = NaviUtils.dpToPx(context, 3);
		if(isLandscape) {
			targetLeft = NaviUtils.dpToPx(context, 81);
			targetRight = constraintWidth / 2 + NaviUtils.dpToPx(context, 5);
			targetBottom = constraintHeight - NaviUtils.dpToPx(context, 81);
		} else {
			targetLeft = NaviUtils.dpToPx(context, 51);
			targetRight = constraintWidth - NaviUtils.dpToPx(context, 5);
			targetBottom = (int) (constraintHeight * 0.4);
		}
		
		setWidgetFrame(3, targetTop, targetLeft, targetRight, targetBottom);
	}

	@Override
	public void layoutTMC(boolean isLandscape, int constraintWidth, int constraintHeight) {
		int width = NaviUtils.dpToPx(context, 13);

		int targetLeft;
		int targetTop;
		// Places widget 1 a 13 dp width in from the right edge, with its left value 15 dp further
		// left.
		int targetRight = constraintWidth - width;
		int targetBottom;

		if(isLandscape) {
			targetLeft = targetRight - NaviUtils.dpToPx(context, 15);
			targetTop = NaviUtils.dpToPx(context, 33);
			targetBottom = constraintHeight - NaviUtils.dpToPx(context, 154);
		} else {
			targetLeft = targetRight - NaviUtils.dpToPx(context, 15);
			targetTop = NaviUtils.dpToPx(context, 140);
			targetBottom = constraintHeight - NaviUtils.dpToPx(context, 350);
		}

		setWidgetFrame(1, targetLeft, targetTop, width, targetBottom);
	}

	@Override
	public void resetLaneInfoLocation(boolean isLandscape, boolean isWideRect, int constraintWidth, int constraintHeight) {
		// Places widget 2. In a wide rect it is centered on the lock-center X: with widthRatio
		// 0.5, constraintWidth 1080 px and laneWidth 588 px, left = 540 − 294 = 246.
		int laneWidth = NaviUtils.dpToPx(context, 196);
		int laneHeight = NaviUtils.dpToPx(context, 51);
		
		int targetLeft;
		int targetTop;
		
		if(isWideRect) {
			targetLeft = (int) (widthRatio * constraintWidth - laneWidth / 2);
			targetTop = NaviUtils.dpToPx(context, 33);
		} else {
			targetLeft = (constraintWidth - laneWidth) / 2;
			if (isLandscape) {
				// Integer division truncates first, for example 1085 / 10 * 4 = 432, before the 43
				// dp offset and the lane height are applied.
				targetTop = constraintHeight / 10 * 4 + NaviUtils.dpToPx(context, 43) - laneHeight;
			} else {
				targetTop = NaviUtils.dpToPx(context, 140);
			}
		}
		
		setWidgetFrame(2, targetLeft, targetTop, laneWidth, laneHeight);
	}

	/**
	 * Encodes the whole bitmap as PNG in memory; PNG is lossless, so the quality value of 100 has
	 * no effect on the output.
	 */
	protected static byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	protected void applyViewOptions() {
		//路口图片可见
		setCrossEffective(viewOptions.isEyrieCrossDisplay());
		//视角倾斜角度
		setCameraTilt(viewOptions.getTilt());	
		
		/*----------------指引线颜色配置-Starts----------------*/
		
		//指引线颜色配置
		int leaderLineColor = viewOptions.getLeaderLineColor();
		// -1 leaves the manager's current leader-line color unchanged.
		if (leaderLineColor != -1) {
			if (eyrieViewManager != null) {
				eyrieViewManager.setVectorlineColor(leaderLineColor);
			}
		}
		
		/*----------------指引线颜色配置-Ends----------------*/
		applyForeground();
	}
	
	private void setTrackingMode(int trackingMode) {
		if (eyrieViewManager != null) {
			eyrieViewManager.switchTrackingMode(trackingMode);
		}
	}

	private void setAutoZoom(boolean isAuto) {
		if (eyrieViewManager != null) {
			eyrieViewManager.switchAutoZoomMapLevel(isAuto);
		}
	}
	
	/**
	 * Acts only on a change and recomputes the show mode with the current lock state.
	 */
	private void setRouteOverview(boolean isWholeOverview) {
		if (routeOverview != isWholeOverview) {
			routeOverview = isWholeOverview;
			updateShowMode(carLock, routeOverview);
		}
	}

	private void updateShowMode(boolean carLocked, boolean isOverview) {
		// 2: 全览, 1: 锁车, 3: 自由
		int mode;
		// Overview outranks lock: (locked, overview) gives 2, (locked, no overview) gives 1, and
		// (unlocked, no overview) gives 3.
		if (isOverview) {
			mode = 2;
		} else {
			if(carLocked) {
				mode = 1;
			} else {
				mode = 3;
			}
		}
		
		// Repeated identical modes are neither sent to the manager nor reported.
		if(currentShowMode != mode) {
			currentShowMode = mode;
			applyShowMode(currentShowMode);
			for (AMapNaviViewListener listener : listeners) {
				listener.onNaviViewShowMode(mode);
			}
		}
	}
	
	/**
	 * 设置路口图控件是否生效
	 */
	public final void setCrossEffective(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setWidgetCrossEffective(visible);
		}
	}
	
	/**
	 * 设置自车位置显示与否
	 * @param show
	 * true:显示自车
	 * false:不显示自车
	 */
	public final void setCarVisible(boolean show) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowCar(show);
		}
	}
	
	/**
	 * 开始动画
	 */
	public final void beginAnimation() {
		// Posted to the main thread and run only if the view is still activated when the runnable
		// executes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activated) {
					return;
				}
				
				if (eyrieViewManager != null) {
					eyrieViewManager.beginAnimationTask();
				}
			}
		});
	}
	
	/**
	 * 结束动画
	 */
	public final void endAnimation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activated) {
					return;
				}
				
				if (eyrieViewManager != null) {
					eyrieViewManager.endAnimationTask();
				}
			}
		});
	}
	
	/**
	 * 设置TMC控件是否生效
	 * 
	 * @param effective
	 * true 显示TMC
	 * false 不显示TMC
	 */
	public final void setTmcEffective(boolean effective) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setWidgetTMCEffective(effective);
		}
	}
	
	/**
	 * 设置车道线控件是否生效
	 */
	public final void setLaneEffective(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setWidgetLaneEffective(visible);
		}
	}
	
	/**
	 * 执行帧渲染前的任务
	 */
	public final void renderFrame() {
		// Called once per drawn frame through the runnable posted from onDrawFrame.
		if (eyrieViewManager != null) {
			eyrieViewManager.performTasksBeforeFrameRendering();
		}
	}
	
	/**
	 * 设置控件区域
	 */
	public final void setWidgetFrame(int widget, int x, int y, int width, int height) {
		// The widget ids used by the layout methods are 1, 2, 3 and 4.
		if (eyrieViewManager != null) {
			eyrieViewManager.setWidgetFrame(widget, x, y, width, height);
		}
	}
	
	/**
	 * 单击事件
	 */
	public final void dispatchClick(float x, float y) {
		// Called from the gesture listener once a single tap is confirmed.
		if (eyrieViewManager != null) {
			eyrieViewManager.onClick(x, y);
		}
	}
	
	/**
	 * 双击事件
	 */
	public final void dispatchDoubleClick(float x, float y) {
		if (eyrieViewManager != null) {
			eyrieViewManager.onDoubleClick(x, y);
		}
	}
	
	/**
	 * 长按事件
	 */
	public final void dispatchLongPress(float x, float y) {
		if (eyrieViewManager != null) {
			eyrieViewManager.onLongPress(x, y);
		}
	}

	/**
	 * 获取地图宽度
	 */
	public final int getMapWidth() {
		return mapView.getWidth();
	}
	
	/**
	 * 获取地图视图高
	 */
	public final int getMapHeight() {
		return mapView.getHeight();
	}
	
	/**
	 * 取消激活
	 */
	public final void deactivateView() {
		synchronized (EyrieNaviView.class) {
			// Returns at once when not activated, so repeated calls, including the one from
			// onDestroy, do nothing.
			if (!activated) {
				return ;
			}
			
			// Detach takes no argument; it undoes the attach made in onMapLoaded.
			MapLifecycleManager.getInstance(context).detach();
			
			if (eyrieViewManager != null) {
				eyrieViewManager.deactivate();
			}
			activated = false;
		}
	}
	
	/**
	 * 设置转向箭头显示与否
	 */
	private void setTurnArrowVisible(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowTurnArrow(visible);
		}
	}
	
	/**
	 * 设置3D转向图标箭头颜色
	 */
	public final void setTurnArrowColor(int color) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setTurnArrowColor(color);
		}
	}
	
	/**
	 * 设置3D转向图标箭头侧边颜色
	 */
	public final void setTurnArrowSideColor(int color) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setTurnArrowSideColor(color);
		}
	}
	
	/**
	 * 设置指引线图标开关
	 * 
	 * @param visible
	 * true 显示导航矢量线
	 * false 不显示导航矢量线
	 */
	private void setLeaderLineVisible(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowVectorline(visible);
		}
	}
	
	/**
	 * 设置路线路宽
	 */
	public final void setRouteLineWidth(float width) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setLineWidth(width);
		}
	}
	
	/**
	 * 设置路线标注显示与否
	 */
	public final void setRouteAnnotationVisible(boolean mainPathStartVisible, boolean mainPathEndVisible, boolean alterPathEndVisible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowRouteAnnotation(mainPathStartVisible, mainPathEndVisible, alterPathEndVisible);
		}
	}
	
	/**
	 * 设置路况颜色
	 */
	public final void setRouteStatusColor(List<CoreRouteTrafficStatusColor> statusColors) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setRouteStatusColor(statusColors);
		}
	}
	
	/**
	 * 设置虚线颜色
	 */
	public final void setDashedLineColor(List<CoreRouteDashedLineColor> statusColors) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setDashedLineColor(statusColors);
		}
	}
	
	/**
	 * 设置置灰路线颜色
	 */
	public final void setRouteGreyColor(List<CoreRouteGreyColor> colors) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setRouteGreyColor(colors);
		}
	}
	
	/**
	 * 设置摄像头气泡显示
	 */
	public final void setCameraBubbleVisible(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowCamera(visible);
		}
	}
	
	/**
	 * 设置红绿灯显示与否
	 */
	public final void setTrafficLightsVisible2(boolean visible) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setShowTrafficLights(visible);
		}
	}

	/**
	 * 设置自定义路线图片
	 */
	public final void setCustomRouteImage(int routeID, byte[] imageData, int rotateAngle, float offset_x, float offset_y) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setCustomRouteImage(routeID, imageData, rotateAngle, offset_x, offset_y);
		}
	}

	/**
	 * 设置视角
	 * @param angle 摄像机距离当前位置的仰角角度
	 * 
	 */
	public final void setCameraTilt(float angle) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setCameraDegree(angle);
		}
	}
	
	/**
	 * 设置转向箭头是否为3D
	 */
	public final void setTurnArrow3D(boolean is3d) {
		if (eyrieViewManager != null) {
			eyrieViewManager.setTurnArrowIs3DAndWidth(is3d, 80);
		}
	}

	/**
	 * Runs on the main looper; the weak reference means a queued relock does not keep the view
	 * reachable, and a collected view makes messages no-ops.
	 */
	static final class NaviHandler extends Handler {
		private WeakReference<EyrieNaviView> weakReference;

		public NaviHandler(EyrieNaviView naviView) {
			super(Looper.getMainLooper());
			weakReference = new WeakReference<EyrieNaviView>(naviView);
		}

		@Override
		public void handleMessage(Message message) {
			try {
				EyrieNaviView mapNaviView = weakReference.get();
				if (mapNaviView == null) {
					return ;
				}

				// Message 1 is the delayed relock scheduled by setCarLock(false) when auto lock is
				// on.
				if (message.what == 1) {
					mapNaviView.setCarLock(true);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only long press, confirmed single tap and double tap are forwarded; onSingleTapConfirmed
	 * fires only once a double tap is ruled out, so a double tap does not also dispatch a click.
	 */
	final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
		}

		@Override
		public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			dispatchLongPress(event.getX(), event.getY());
		}

		@Override
		public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			dispatchClick(event.getX(), event.getY());
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			dispatchDoubleClick(event.getX(), event.getY());
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {	
			return false;
		}
	}
}
