/*
 * Profile screen for the signed-in driver: it shows avatar, name, gender and birthday and lets the
 * user change them or log out. Taps go either to the UserInfoPresenter or to local pickers and
 * dialogs, and the presenter answers through the UserInfoView methods here. An avatar change runs
 * through two activity results, image picking under request code 100 and then cropping under
 * request code 10, and the cropped image is displayed. The gender and birthday dialogs share one
 * field so that a successful update can close whichever was opened last.
 */
package com.calridex.country.driver.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.user.picker.BirthdayDialog;
import com.calridex.country.driver.module.user.picker.SexDialog;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;
import dev.calnotia.chelaile.support.widget.CircleImageView;

import java.util.List;

public class UserPanelActivity extends PresenterActivity<UserInfoPresenter> implements UserInfoView,
        View.OnClickListener,
        SexDialog.OnSexSelectedListener,
        BirthdayDialog.OnBirthdaySelectedListener {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView sexView;
    private TextView birthdayView;

    /**
     * Built on the first logout and reused afterwards; dismissed on either logout outcome.
     */
    private LoadingDialog loadingDialog;

    /**
     * Most recently opened gender or birthday dialog; onUpdateSuccess dismisses it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_user_panel);

        avatarView = ViewUtils.findById(this, R.id.cll_user_portrait);
        nameView = ViewUtils.findById(this, R.id.cll_user_name_tv);
        sexView = ViewUtils.findById(this, R.id.cll_user_sex_tv);
        birthdayView = ViewUtils.findById(this, R.id.cll_user_birthday_tv);

        // All six rows share this activity as listener; onClick tells them apart by view id.
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_user_portrait_rl,
                R.id.cll_user_nickname_rl, R.id.cll_user_sex_rl, R.id.cll_user_birthday_rl, R.id.cll_login_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100: 选择图片, 10: 裁剪图片
        if (requestCode == 100) {
            handlePickResult(resultCode, data);
        } else if (requestCode == 10) {
            // Results under any other request code are ignored.
            handleCropResult(resultCode, data);
        }
    }

    private void handlePickResult(int resultCode, Intent data) {
        // Only RESULT_OK can lead on to cropping; a cancel or any other code ends with a toast.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data == null) {
                    showToast("对不起，图片选择遇到错误，请重试");
                } else {
                    List<String> images = me.iwf.photopicker.e.e_2.a(data);
                    // A null or empty list gets the same error toast as missing data; otherwise
                    // only the first path is cropped, even if several came back.
                    if (images == null || images.isEmpty()) {
                        showToast("对不起，图片选择遇到错误，请重试");
                    } else {
                        CropUtils.startCrop(this, images.get(0));
                    }
                }
                break;

            case Activity.RESULT_CANCELED:
                showToast("放弃选择头像");
                break;
            default:
                showToast("对不起，图片选择遇到错误，请重试");
                break;
        }
    }

    private void handleCropResult(int resultCode, Intent data) {
        // Crop outcomes arrive as custom result codes rather than the standard Activity ones; any
        // unknown code does nothing.
        switch (resultCode) {
            case 100:
                // 裁剪成功
                showAvatar(CropUtils.getCropUri(data));
                break;
            case 200:
                // 裁剪出错
                String error = CropUtils.getCropError(this, data);
                showToast(error);
                break;
            case 300:
                // 取消裁剪
                showToast("放弃选择头像");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Name editing and logout are handed fully to the presenter; avatar, gender and birthday
        // pickers are opened here.
        int id = view.getId();
        if (id == R.id.cll_back) {
            // 返回
            finish();
        } else if (id == R.id.cll_user_portrait_rl) {
            // 换头像
            pickPortrait();
        } else if (id == R.id.cll_user_nickname_rl) {
            // 更换昵称
            presenter.openNameEditor();
        } else if (id == R.id.cll_user_sex_rl) {
            // 更换性别
            showSex();
        } else if (id == R.id.cll_user_birthday_rl) {
            // 修改出生年月
            pickBirthday();
        } else if (id == R.id.cll_login_out) {
            // 退出登录
            presenter.logout();
        }
    }

    @Override
    public void showAvatar(Uri uri) {
        // Glide loads into a SimpleTarget, so the avatar view changes only in onResourceReady; a
        // failed load leaves the current image in place.
        Glide.with(this).load(uri).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                avatarView.setImageDrawable(resource);
            }
        });
    }

    @Override
    public void showName(String name) {
        nameView.setText(name);
    }

    @Override
    public void showError(String message) {
        TipToast.show2(this, message);
    }

    @Override
    public void onSexSelected(int sex) {
        // The dialog is not dismissed here; onUpdateSuccess closes it through the dialog field
        // once the presenter reports success.
        presenter.updateGender(sex);
    }

    @Override
    public void showGender(String gender) {
        sexView.setText(gender);
    }

    private void showToast(String message) {
        TipToast.show2(this, message);
    }

    @Override
    protected UserInfoPresenter createPresenter2() {
        return new UserInfoPresenterImpl(this);
    }

    private void pickPortrait() {
        // Request code 100 matches the branch in onActivityResult that passes the result to
        // handlePickResult.
        me.iwf.photopicker.e.e_2.c(this, 100);
    }

    private void showSex() {
        SexDialog dialog = SexDialog.create(this);
        dialog.setOnSexSelectedListener(this);
        // Kept so onUpdateSuccess can close it; opening the birthday dialog later replaces this
        // reference.
        this.dialog = dialog;
        dialog.show();
    }

    private void pickBirthday() {
        BirthdayDialog dialog = BirthdayDialog.create(this);
        dialog.setOnBirthdaySelectedListener(this);
        this.dialog = dialog;
        dialog.show();
    }

    @Override
    public void onBirthdaySelected(long year) {
        presenter.updateBirthday(year);
    }

    /**
     * Writes into the birthday field, so the birthday row shows whatever
     * string the presenter sends here.
     */
    @Override
    public void showBirthday(String birthday) {
        birthdayView.setText(birthday);
    }

    @Override
    public void showLogoutLoading() {
        // Because creation is lazy, the message is set once and later logouts reuse the same
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("正在退出");
        }
        loadingDialog.show();
    }

    @Override
    public void showLogoutError(String message) {
        // The null check covers an error that comes before showLogoutLoading ever built the
        // dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        TipToast.show2(this, message);
    }

    @Override
    public void onLogoutSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Login opens before this activity finishes, so the profile screen does not stay behind
        // it.
        AppNavigator.openLogin(this);
        finish();
    }

    @Override
    public void onUpdateSuccess() {
        // Closes whichever gender or birthday dialog was stored last, then confirms the change.
        if (dialog != null) {
            dialog.dismiss();
        }
        TipToast.show2(this, "修改成功");
    }
}
