/*
 * Turns a cropped bitmap into the driver's profile photo in three hops. uploadAvatar writes the
 * bitmap to a file and starts a multipart upload. The registered upload receiver parses the
 * server's JSON reply for the first image link. saveAvatarUrl then stores that link as the profile
 * photo and caches the returned user. prepareCropFile separately checks that a crop result points
 * at a decodable image before handing its file to the view. The receiver only hears results
 * between attachView and detachView, and every failure path shows the same crop-failed message.
 */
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
import com.google.gson.JsonParseException;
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
import dev.calnotia.android.uploader.UploadReceiver;
import dev.calnotia.android.uploader.UploadRequest;
import dev.calnotia.android.uploader.UploadResponse;

class AvatarPresenterImpl extends dev.calnotia.chelaile.support.presenter.BasePresenter<AvatarView> implements AvatarPresenter {
    /**
     * Built from the pair 110, 110; uploadAvatar passes avatarSize.b() and then avatarSize.a()
     * into the bitmap call.
     */
    private static final dev.calnotia.androidkit.utils.i avatarSize = new dev.calnotia.androidkit.utils.i(110, 110);

    private Context context;
    /**
     * Receives upload progress broadcasts; it is registered in attachView and unregistered in
     * detachView, so results arrive only while the presenter is attached.
     */
    private UploadReceiver uploader = new UploadReceiver() {

        // Shared by the receiver's failure paths; it drops the message when no view is attached.
        private void showFailure() {
            if (isViewAttached()) {
                getView().showError(CropUtils.cropFailedMessage(context));
            }
        }

        @Override
        protected void onError(Context context, Intent intent, UploadResponse info) {
            // Upload errors get the same crop-failed text as a bad server reply, with no detail
            // taken from info.
            showFailure();
        }

        // Progress is ignored; the view only sees showLoading at the start and then a result or an
        // error.
        @Override
        protected void onProgress(Context context, Intent intent, long process) {
        }

        @Override
        protected void onCompleted(Context context, Intent intent, UploadResponse info) {
            // The raw body is reduced to its JSON part before the parse below, which expects an
            // ApiResponse wrapping an ImageListResponse.
            final String resultJson = ResponseParser.extractJsonBody(info.getBody());
            ApiResponse<ImageListResponse> imageListResponseApi;
            try {
                // Malformed JSON is caught and becomes null, so it falls into the same failure
                // branch as a reply without data.
                imageListResponseApi = new Gson().fromJson(resultJson, new TypeToken<ApiResponse<ImageListResponse>>() {
                }.getType());
            } catch (JsonParseException e) {
                imageListResponseApi = null;
            }
            ImageListResponse imageListResponseApiData = imageListResponseApi == null ? null : imageListResponseApi.data;
            if (imageListResponseApiData != null) {
                List<ImageLink> images = imageListResponseApiData.images;
                // Only the first link is kept; a missing or empty list counts as failure, as does
                // a null data field.
                if (images != null && !images.isEmpty()) {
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
     * Second step after a successful upload: sends the link as the photo field of a profile
     * update. On success the returned user is cached, and the view shows the url passed in here
     * rather than anything read from the reply.
     */
    private void saveAvatarUrl(final String url) {
        UserProfileParams params = new UserProfileParams();
        params.setPhoto(url);
        DriverApiProvider.getDriverApi(context).updateDriverInfo(params, new ApiCallback<DriverDetail>() {

            @Override
            public void onFailure(ApiException e) {
                if (isViewAttached()) {
                    getView().showError(CropUtils.cropFailedMessage(context));
                }
            }

            @Override
            public void onSuccess(DriverDetail driverDetail) {
                // Nothing is saved locally unless a view is still attached, so a reply after
                // detach leaves the cached account unchanged.
                if(isViewAttached()){
                    //更新本地用户信息
                    DriverUser user = driverDetail.getUser();
                    // A reply without a user still shows the new avatar; only the local cache
                    // update is skipped.
                    if(null!=user){
                        AccountManager.getInstance(context).saveAccount(user);
                    }
                    //显示头像
                    getView().showAvatarUrl(Uri.parse(url));
                }
            }
        });
    }

    public AvatarPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void uploadAvatar(@Nullable Bitmap bitmap) {
        // A null bitmap fails before showLoading, so the view never enters its loading state for
        // it.
        if (bitmap == null) {
            if (isViewAttached()) {
                getView().showError(CropUtils.cropFailedMessage(context));
            }
            return;
        }
        // Called without an isViewAttached() check, unlike the other view calls here, so this needs the view to
        // be attached.
        getView().showLoading();
        // The chain yields the path of the file to upload; an empty path is treated as a crop
        // failure below.
        final String toFilePath = dev.calnotia.androidkit.utils.e_2.g(dev.calnotia.androidkit.utils.e_2.d(
                bitmap,
                avatarSize.b(),
                avatarSize.a(), true
        ));

        dev.calnotia.androidkit.utils.e_2.c(bitmap);

        if (TextUtils.isEmpty(toFilePath)) {
            if (isViewAttached()) {
                getView().showError(CropUtils.cropFailedMessage(context));
            }
            return;
        }
        UploadRequest task = new UploadRequest();
        // Shared upload settings come from the app config; the fixed project value and the upload
        // url are added per request.
        task.addParams(YgkjApplication.getInstance().getAppConfig().getUploadConfig());
        task.addParam("project", "passenger_driver");
        task.setUrl(UploadUrls.uploadImageUrl);
        // The MIME type comes from the text after the last dot. For example, "/x/a.png" splits
        // into ["/x/a", "png"] and is sent as image/png. The "jpg" default stays only when split
        // returns an empty array.
        final String[] split = toFilePath.split("\\.");
        String extension = "jpg";
        if (split.length != 0) {
            extension = split[split.length - 1];
        }
        task.addFile("image", toFilePath, "image/" + extension);
        // Returns at once; the outcome reaches the uploader callbacks above, not this method.
        task.start(context.getApplicationContext());
    }

    @Override
    public void attachView(AvatarView v, Bundle savedState) {
        super.attachView(v, savedState);
        // Registration follows super.attachView, so the view is already attached when any
        // broadcast arrives.
        uploader.register(context.getApplicationContext());
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregistering before super.detachView stops upload results from reaching a presenter
        // whose view is being removed.
        uploader.unregister(context.getApplicationContext());
        super.detachView(retainInstance);
    }

    @Override
    public void prepareCropFile(Intent data) {
        // The path is read from the crop.image_path extra before the attachment check, so data
        // must not be null.
        String originPath = CropUtils.getCropPath(data);
        if (!isViewAttached()) {
            return;
        }

        BitmapFactory.Options options = dev.calnotia.androidkit.utils.e_2.b(originPath);
        // BitmapFactory sets outWidth and outHeight to -1 when it cannot decode the file; either
        // that or a null result ends the flow with onCropFailed.
        if (options == null || options.outWidth == -1 || options.outHeight == -1) {
            getView().onCropFailed();
            return;
        }
        File targetFile = new File(originPath);
        // If no file exists at the path, an empty one is created there; a false return or an
        // IOException also counts as crop failure.
        if (!targetFile.exists()) {
            try {
                if (!targetFile.createNewFile()) {
                    getView().onCropFailed();
                    return;
                }

            } catch (IOException e) {
                getView().onCropFailed();
                return;
            }
        }

        // Reached with an existing or newly created file; the view gets the File object, not the
        // path string.
        getView().onCropFileReady(targetFile);
    }
}
