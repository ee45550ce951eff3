/*
 * Shows an update dialog for the UpdateInfo and UpdateAction that UpdateHelper puts in the
 * starting Intent, with an optional checkbox to stop prompting for that version. Confirming goes
 * to the Xiaomi market route through UpdateHelper.arrangeUpdate when the market app can handle it,
 * and otherwise opens the download path in a browser. If the box is ticked, either button records
 * the version first and then closes the activity.
 */
package dev.calnotia.chelaile.lib.toolbox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import dev.calnotia.androidkit.utils.PackageUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

/**
 * 应用更新对话框
 */
public class UpdateDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private CheckBox suppressCheckBox;
    private UpdateInfo updateInfo;

    /**
     * Shows a tip asking to install a browser when no exported activity can view updateInfo.path,
     * since startActivity with no handler would throw ActivityNotFoundException.
     */
    private void openBrowserForUpdate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateInfo.path));
        ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), intent.getFlags());
        if (activityInfo == null || !activityInfo.exported) {
            TipToast.show2(this, getString(R.string.cll_update_install_browser));
            return;
        }
        startActivity(intent);
    }

    private void updateFromMarketOrBrowser() {
        if (canOpenXiaomiMarket()) {
            UpdateHelper.arrangeUpdate();
        } else {
            openBrowserForUpdate();
        }
    }

    private boolean canOpenXiaomiMarket() {
        boolean hasMarketApp = PackageUtils.isInstalled(this, "com.xiaomi.market");
        PackageManager packageManager = getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
        ActivityInfo activityInfo = intent.resolveActivityInfo(packageManager, intent.getFlags());
        return hasMarketApp && activityInfo != null && activityInfo.exported;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saving versionCode makes UpdateHelper skip any later offer whose versionCode is not
        // strictly greater.
        if (id == R.id.v4_act_action_positive) {
            if (suppressCheckBox.isChecked()) {
                UpdateHelper.saveVersionCode(this, updateInfo.versionCode);
            }
            updateFromMarketOrBrowser();
        } else if (id == R.id.v4_act_action_negative) {
            if (suppressCheckBox.isChecked()) {
                UpdateHelper.saveVersionCode(this, updateInfo.versionCode);
            }
        } else {
            // Clicks from any other view leave the dialog open.
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_update_dialog);
        suppressCheckBox = (CheckBox) findViewById(R.id.cll_choice_suppress);
        TextView message = (TextView) findViewById(R.id.v4_act_message);
        TextView cancel = (TextView) findViewById(R.id.v4_act_action_negative);
        TextView submit = (TextView) findViewById(R.id.v4_act_action_positive);

        Intent intent = getIntent();
        // Both extras must be present; a missing one is null and the dereferences that follow
        // throw.
        updateInfo = UpdateHelper.getUpdateInfo(intent);
        message.setText(updateInfo.updateLog);
        final UpdateAction updateAction = UpdateHelper.getUpdateAction(intent);
        suppressCheckBox.setVisibility(updateAction.showSuppress ? View.VISIBLE : View.GONE);

        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
    }
}
