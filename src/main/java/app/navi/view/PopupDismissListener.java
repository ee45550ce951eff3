/*
 * Runs when the settings popup closes. It stops the countdown, restores the window alpha that
 * onClick dimmed, refreshes the broadcast buttons and mute icon from stored settings, and
 * recalculates the route when the stored strategy changed.
 */
package app.navi.view;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NaviViewPresenter presenter;
    final WindowManager.LayoutParams params;

    PopupDismissListener(NaviViewPresenter presenter, WindowManager.LayoutParams layoutParams) {
        this.presenter = presenter;
        params = layoutParams;
    }

    @Override
    public final void onDismiss() {
        try {
            // Message 2 resets the countdown and stops its re-posting, so no tick runs against a
            // closed popup.
            presenter.uiHandler.sendEmptyMessage(2);
            params.alpha = 1.0F;
            presenter.routeActivity.getWindow().setAttributes(params);
            presenter.updateBroadcastButtons(ConfigStore.getInt(presenter.context, "SCALE_BROADCAST_CHANGE", 2));
            if (presenter.statusBarView != null && presenter.statusBarView.getVolumeView() != null)
            {
                presenter.statusBarView.getVolumeView().updateMuteMode();
            }
            // A recalculation runs only when the stored strategy differs from the one in use.
            // routeStrategy is updated before recalculate and the callback are invoked.
            int strategy = StrategyUtils.getStrategy(presenter.routeActivity);
            if (strategy != presenter.routeStrategy)
            {
                LogUtil.log("composite", (new StringBuilder("strategy:")).append(strategy).toString());
                presenter.routeStrategy = strategy;
                presenter.recalculate(strategy);
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null)
                {
                    callback.onStrategyChanged(strategy);
                }
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
}
