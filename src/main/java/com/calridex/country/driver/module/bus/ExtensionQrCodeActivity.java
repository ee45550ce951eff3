/*
 * Shows the cached share info at once, then asks the server for fresh info, saving and showing it
 * on success. A failure shows a message only when nothing was cached. The field info holds
 * whatever was last shown and gates the four invitation buttons: with no info, each shows a toast
 * instead. QR buttons open an InvitationDialog with the account's invitation code; share buttons
 * open a ShareSheet on a copy of the page data.
 */
package com.calridex.country.driver.module.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.api.model.QrCodeInfo;
import com.calridex.country.driver.api.model.ShareModeData;
import com.calridex.country.driver.base.SpeechActivity;
import com.calridex.country.driver.module.bus.widget.InvitationDialog;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.share.ShareInfoStore;
import com.calridex.country.driver.share.ShareSheet;
import com.calridex.country.driver.share.ShareUtils;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

/**
 * 推广: invites drivers and passengers face to face with a QR code, or by sharing a page, and
 * leads to the promotion records. The share info is cached and refreshed on each visit.
 */
public class ExtensionQrCodeActivity extends SpeechActivity implements View.OnClickListener {

    private TextView passengerTitleText;
    private TextView passengerContentText;
    /**
     * Null until the cache or the server supplies info; onClick reads it to decide whether an
     * invitation button can act.
     */
    private QrCodeInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension_qr_code);
        // The title view is looked up by the support library's id, not one from the app's R class.
        TextView titleText = ViewUtils.findById(this, android.support.v4.R.id.title);
        titleText.setText("推广");
        passengerTitleText = ViewUtils.findById(this, R.id.cll_invitation_passenger_title);
        passengerContentText = ViewUtils.findById(this, R.id.cll_invitation_passenger_content);
        ViewUtils.setOnClickListeners(this, this, R.id.page_back_btn, R.id.extension_record,
                R.id.cll_invitation_driver_face_to_face, R.id.cll_invitation_driver_share,
                R.id.cll_invitation_passenger_face_to_face, R.id.cll_invitation_passenger_share);
        // The cached info is drawn before the request, so the page is filled without waiting; a
        // later success overwrites it.
        showInfo(ShareInfoStore.getInstance(this).getShareInfo());
        DriverApiProvider.getDriverApi(this).getQrCode(new ApiCallback<QrCodeInfo>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // With cached info already on screen, a failed refresh stays silent.
                if (info == null) {
                    TipToast.show2(ExtensionQrCodeActivity.this, e.message);
                }
            }

            @Override
            public void onSuccess(QrCodeInfo data) {
                super.onSuccess(data);
                ShareInfoStore.getInstance(ExtensionQrCodeActivity.this).saveShareInfo(data);
                showInfo(data);
            }
        });
    }

    private void showInfo(QrCodeInfo info) {
        // Stored even when null. Only the passenger texts are drawn here, and only when clientH5
        // exists; driver data is read on click.
        this.info = info;
        if (info != null && info.getClientH5() != null) {
            passengerTitleText.setText(info.getClientH5().getTitle(this));
            passengerContentText.setText(info.getClientH5().getContent(this));
        }
    }

    private void showQrCode(ShareModeData qr) {
        InvitationDialog dialog = new InvitationDialog(this);
        dialog.setTitle(qr.getTitle(this));
        DriverUser account = AccountManager.getInstance(this).getAccount();
        // Without a saved account, the dialog opens with no invitation code set.
        if (account != null) {
            dialog.setInvitationCode(account.getInviteCode());
        }
        dialog.createQrCode(qr.getUrl());
        dialog.show();
    }

    private void share(ShareModeData page) {
        // A copy is shared, since sharing stamps the link and sets the platform on it.
        ShareSheet sheet = new ShareSheet(this);
        sheet.setShareData(ShareUtils.buildShareData(page.clone()));
        sheet.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_back_btn) {
            finish();
        } else if (id == R.id.extension_record) {
            AppNavigator.openExtensionRecord(this);
        } else if (info == null) {
            TipToast.show2(this, getString(R.string.get_code_faile));
        } else if (id == R.id.cll_invitation_driver_face_to_face && info.getDriverQr() != null) {
            showQrCode(info.getDriverQr());
        } else if (id == R.id.cll_invitation_passenger_face_to_face && info.getClientQr() != null) {
            showQrCode(info.getClientQr());
        } else if (id == R.id.cll_invitation_driver_share && info.getDriverH5() != null) {
            share(info.getDriverH5());
        } else if (id == R.id.cll_invitation_passenger_share && info.getClientH5() != null) {
            share(info.getClientH5());
        }
    }
}
