// Stand-in for the AMap SDK (navigation view), written from the app's calls.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain view standing for the turn-by-turn screen (route and progress live in AMapNavi). onCreate
 * posts onNaviViewLoaded on the main looper; onResume/onPause do nothing; onDestroy drops that post.
 */
public class AMapNaviView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        handler.post(() -> {
            if (listener != null) {
                listener.onNaviViewLoaded();
            }
        });
    }

    /**
     * Empty here, as is onPause; the SDK's view resumes and pauses its map drawing in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }
}
