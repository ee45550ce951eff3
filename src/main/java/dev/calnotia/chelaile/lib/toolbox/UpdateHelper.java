/*
 * Checks for updates through the Xiaomi update agent. When a newer version is offered, it opens
 * UpdateDialogActivity with the update details and options packed as Parcelable extras. The last
 * version the user chose to suppress is kept in the pref.update preferences, and an offer is shown
 * only when its versionCode is above that saved value. checkUpdate drives the flow, and the dialog
 * calls back into the package-private helpers.
 */
package dev.calnotia.chelaile.lib.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.lang.ref.WeakReference;

/**
 * 应用更新帮助类
 */
public class UpdateHelper {

    /**
     * The keys "update.action" and "update.info" must match the ones written in startUpdateDialog.
     */
    static UpdateAction getUpdateAction(Intent intent) {
        return intent.getParcelableExtra("update.action");
    }

    static UpdateInfo getUpdateInfo(Intent intent) {
        return intent.getParcelableExtra("update.info");
    }

    private static UpdateInfo toUpdateInfo(UpdateResponse updateResponse) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.updateLog = updateResponse.updateLog;
        updateInfo.versionCode = updateResponse.versionCode;
        updateInfo.versionName = updateResponse.versionName;
        updateInfo.path = updateResponse.path;
        return updateInfo;
    }

    private static void startUpdateDialog(Activity activity, UpdateInfo updateInfo, UpdateAction updateAction) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UpdateDialogActivity.class);
        intent.putExtra("update.info", updateInfo);
        intent.putExtra("update.action", updateAction);
        activity.startActivity(intent);
    }

    /**
     * With nothing saved the default is 0, so any positive offer counts as new; after 42 is saved,
     * an offer of 42 is skipped while 43 is shown.
     */
    private static boolean isNewVersion(Context context, UpdateInfo updateInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref.update", Context.MODE_PRIVATE);
        int localVersionCode = sharedPreferences.getInt("pref.update.version_code", 0);
        return updateInfo.versionCode > localVersionCode;
    }

    static void arrangeUpdate() {
        XiaomiUpdateAgent.arrange();
    }

    static void saveVersionCode(Context context, int versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pref.update", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("pref.update.version_code", versionCode).apply();
    }

    public static void checkUpdate(Activity activity) {
        // Only a weak reference is captured, so the listener does not keep the activity alive;
        // results that arrive after it is collected or while it is finishing are dropped.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Automatic popup is turned off so only this listener decides whether a dialog appears,
        // and checks run only on Wi-Fi.
        XiaomiUpdateAgent.setUpdateAutoPopup(false);
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
        XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                Activity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // 0: an update is available
                if (updateStatus == 0) {
                    UpdateAction updateAction = new UpdateAction();
                    updateAction.showSuppress = true;
                    UpdateInfo updateInfo = toUpdateInfo(updateResponse);
                    if (isNewVersion(activity, updateInfo)) {
                        startUpdateDialog(activity, updateInfo, updateAction);
                    }
                }
            }
        });
        XiaomiUpdateAgent.update(activity);
    }
}
