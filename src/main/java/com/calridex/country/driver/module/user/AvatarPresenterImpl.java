package com.calridex.country.driver.module.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.country.driver.YgkjApplication;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.image.ImageLink;
import com.calridex.country.driver.image.ImageListResponse;
import com.calridex.country.driver.image.UploadUrls;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.ApiResponse;
import app.net.response.ResponseParser;

class AvatarPresenterImpl extends dev.calnotia.chelaile.support.a.a<AvatarView> implements AvatarPresenter {
    /**
     * Avatars are scaled to 110 by 110 before upload.
     */
    private static final dev.calnotia.androidkit.utils.i avatarSize = new dev.calnotia.androidkit.utils.i(110, 110);

    private Context context;
    /**
     * Receives upload progress broadcasts; it is registered in Q and unregistered in X, so results
     * arrive only while the presenter is attached.
     */
    private dev.calnotia.android.uploader.m uploader = new dev.calnotia.android.uploader.m() {

        private void showFailure() {
            if (D1()) {
                C1().showError(CropUtils.cropFailedMessage(context));
            }
        }

        @Override
        protected void a(Context context, Intent intent, dev.calnotia.android.uploader.j info) {
            showFailure();
        }

        @Override
        protected void b(Context context, Intent intent, long process) {
        }

        @Override
        protected void c(Context context, Intent intent, dev.calnotia.android.uploader.j info) {
            // The upload result is parsed by hand here, because the uploader works outside the
            // ApiCallback pipeline.
            final String resultJson = ResponseParser.extractJsonBody(info.a());
            ApiResponse<ImageListResponse> imageListResponseApi;
            imageListResponseApi = new Gson().fromJson(resultJson, new TypeToken<ApiResponse<ImageListResponse>>() {
            }.getType());
            ImageListResponse imageListResponseApiData = imageListResponseApi.data;
            if (imageListResponseApiData != null) {
                List<ImageLink> images = imageListResponseApiData.images;
                if (images != null && !images.isEmpty()) {
                    // Only the first returned link is used as the avatar.
                    ImageLink imageLink = images.get(0);
                    saveAvatarUrl(imageLink.link);
                } else {
                    showFailure();
                }
            }else {
                showFailure();
            }
        }
    };

    /**
     * The image upload alone does not change the profile; the new URL has to be saved to the
     * driver record as a second step.
     */
    private void saveAvatarUrl(final String url) {
        UserProfileParams params = new UserProfileParams();
        params.setPhoto(url);
        DriverApiProvider.getDriverApi(context).updateDriverInfo(params, new ApiCallback<DriverDetail>() {

            @Override
            public void onFailure(ApiException e) {
                if (D1()) {
                    C1().showError(CropUtils.cropFailedMessage(context));
                }
            }

            @Override
            public void onSuccess(DriverDetail emptyData) {
                if(D1()){
                    //更新本地用户信息
                    DriverUser user = emptyData.getUser();
                    if(null!=user){
                        AccountManager.getInstance(context).saveAccount(user);
                    }
                    //显示头像
                    C1().showAvatarUrl(Uri.parse(url));
                }
            }
        });
    }

    public AvatarPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void uploadAvatar(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            if (D1()) {
                C1().showError(CropUtils.cropFailedMessage(context));
            }
            return;
        }
        // Called without a D1() check, unlike the other view calls here, so this needs the view to
        // be attached.
        C1().showLoading();
        final String toFilePath = dev.calnotia.androidkit.utils.e_2.g(dev.calnotia.androidkit.utils.e_2.d(
                bitmap,
                avatarSize.b(),
                avatarSize.a(), true
        ));

        // Frees the source bitmap once it has been scaled and written, whatever the write result;
        // the bitmap must not be used after this.
        dev.calnotia.androidkit.utils.e_2.c(bitmap);

        // An empty path means scaling or writing the file failed.
        if (TextUtils.isEmpty(toFilePath)) {
            if (D1()) {
                C1().showError(CropUtils.cropFailedMessage(context));
            }
            return;
        }
        dev.calnotia.android.uploader.g task = new dev.calnotia.android.uploader.g();
        task.c(YgkjApplication.getInstance().getAppConfig().getUploadConfig());
        task.b("project", "passenger_driver");
        task.e(UploadUrls.uploadImageUrl);
        String filePath = toFilePath;
        // The MIME subtype comes from the text after the last dot, e.g. "a/b.png" gives
        // "image/png"; a path with no dot yields the whole path as the extension.
        final String[] split = filePath.split("\\.");
        String extension = "jpg";
        if (split.length != 0) {
            extension = split[split.length - 1];
        }
        task.f("image", filePath, "image/" + extension);
        task.g(context.getApplicationContext());
    }

    @Override
    public void Q(AvatarView v, Bundle savedState) {
        super.Q(v, savedState);
        // Uses the application context so the receiver outlives no activity that could leak.
        uploader.d(context.getApplicationContext());
    }

    @Override
    public void X(boolean retainInstance) {
        // Unregisters before the base detach, with the same application context used to register.
        uploader.e(context.getApplicationContext());
        super.X(retainInstance);
    }

    @Override
    public void prepareCropFile(Intent data) {
        String originPath = CropUtils.getCropPath(data);
        if (!D1()) {
            return;
        }

        BitmapFactory.Options options = dev.calnotia.androidkit.utils.e_2.b(originPath);
        // An outWidth or outHeight of -1 means BitmapFactory could not decode the image at that
        // path.
        if (options == null || options.outWidth == -1 || options.outHeight == -1) {
            C1().onCropFailed();
            return;
        }
        // The crop target is the original file itself, so cropping overwrites the picked image.
        File targetFile = new File(originPath);
        if (!targetFile.exists()) {
            try {
                if (!targetFile.createNewFile()) {
                    C1().onCropFailed();
                    return;
                }

            } catch (IOException e) {
                C1().onCropFailed();
                return;
            }
        }

        C1().onCropFileReady(targetFile);
    }
}
