/*
 * Lets the user crop an image to a square and uploads the result as an avatar, using uCrop's
 * UCropView. onCreate wires up the crop image view and the overlay, then asks the presenter to
 * prepare the source file from the intent. onCropFileReady loads that file into the view, and the
 * transform listener either fades the view in or ends the screen on an exception. Confirm passes
 * the view's bitmap to the presenter, whose progress and outcome arrive through showLoading,
 * showAvatarUrl, showError and onCropFailed. The success, error and back paths each set the
 * activity result through CropUtils before finishing.
 */
package com.calridex.country.driver.module.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.amap.api.navi.R;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.ui.LoadingDialog;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;
import dev.calnotia.androidkit.utils.ViewUtils;

import java.io.File;

/**
 * 图片剪裁
 */
public class CropperActivity extends PresenterActivity<AvatarPresenter> implements AvatarView, View.OnClickListener {

    private UCropView cropView;
    private GestureCropImageView imageView;
    private OverlayView overlayView;
    private LoadingDialog loadingDialog;

    private void showErrorAndFinish(String error) {
        CropUtils.setErrorResult(this, error);
        finish();
    }

    private void returnResult(Uri file) {
        CropUtils.setResultUri(this, file);
        finish();
    }

    /**
     * a ends the screen with the exception's message; d fades cropView in, making it visible as
     * the animation starts; b and c are left empty.
     */
    private com.yalantis.ucrop.view.b.b_2 transformListener = new com.yalantis.ucrop.view.b.b_2() {
        @Override
        public void a(@NonNull Exception e) {
            showErrorAndFinish(e.getMessage());
        }

        @Override
        public void b(float v) {
        }

        @Override
        public void c(float v) {
        }

        @Override
        public void d() {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropView.startAnimation(animation);
        }
    };

    private void configCropImage() {
        imageView.setMaxBitmapSize(0);
        // Caps zoom at ten times and animates the image back to wrap the crop bounds over 500 ms.
        imageView.setMaxScaleMultiplier(10.0F);
        imageView.setImageToWrapCropBoundsAnimDuration(500L);
    }

    private void configOverlay() {
        // Dims the area outside an oval and shows no grid or frame, so only the dimmed colour
        // marks the crop area.
        overlayView.setOvalDimmedLayer(true);
        overlayView.setShowCropGrid(false);
        overlayView.setShowCropFrame(false);
        overlayView.setDimmedColor(ContextCompat.getColor(this, com.calridex.driver.standard.R.color.ygkj_c3_5));

    }

    @Override
    public void showError(String message) {
        // The dialog is dismissed before finishing so that it is not left attached to the closing
        // activity.
        loadingDialog.dismiss();
        showErrorAndFinish(message);
    }

    @Override
    public void onCropFileReady(File file) {
        Uri inputUri = Uri.fromFile(file);
        if (inputUri == null) {
            showErrorAndFinish("inputUri is null");
            return;
        } else {
            try {
                imageView.setImageUri(inputUri);
            } catch (Exception e) {
                showErrorAndFinish(e.getMessage());
            }
        }
        float mAspectRatioX = 1;
        // A ratio of 1 means equal width and height, which gives a square crop.
        imageView.setTargetAspectRatio(mAspectRatioX);
    }

    @Override
    protected AvatarPresenter createPresenter2() {
        return new AvatarPresenterImpl(this);
    }

    @Override
    public void onCropFailed() {
        loadingDialog.dismiss();
        showErrorAndFinish(CropUtils.loadFailedMessage(this));
    }

    @Override
    public void onBackPressed() {
        // Records a cancel result before the default handling closes the screen; the back button
        // in onClick goes through here as well.
        CropUtils.setCancelResult(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.calridex.driver.standard.R.id.cll_confirm) {
            Bitmap bitmap = imageView.o();
            presenter.uploadAvatar(bitmap);
        } else if (id == com.calridex.driver.standard.R.id.cll_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The imported R belongs to another package, so this app's resources are referred to
        // through the full com.calridex.driver.standard.R path.
        setContentView(com.calridex.driver.standard.R.layout.cll_act_cropper);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在上传图片");
        cropView = ViewUtils.findById(this, com.calridex.driver.standard.R.id.cropper_avatar);
        imageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        imageView.setTransformImageListener(transformListener);
        ViewUtils.setOnClickListeners(this, this, com.calridex.driver.standard.R.id.cll_confirm, com.calridex.driver.standard.R.id.cll_back);
        configCropImage();
        configOverlay();
        // Preparing the file comes last, once the listener and the view configuration are in
        // place.
        presenter.prepareCropFile(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (imageView != null) {
            imageView.n();
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showAvatarUrl(Uri file) {
        loadingDialog.dismiss();
        // Dismisses the dialog, then returns the uploaded file's Uri as the result and finishes.
        returnResult(file);
    }
}
