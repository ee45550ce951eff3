/*
 * Edits one bus record. onCreate fills name, number, color and photos from the intent, and each
 * click opens a picker with its own request code. onActivityResult writes the returned value back
 * into these fields and the view. onSaveClick validates the fields, keeps photos that are already
 * remote URLs and uploads any local files through an UploadReceiver registered in attachView and
 * unregistered in detachView. When the upload completes, the receiver parses the returned links
 * and calls saveBus, which merges them with the kept URLs and posts the bus as JSON; with no local
 * files, saveBus runs at once.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calridex.country.driver.YgkjApplication;
import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationParams;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.image.ImageLink;
import com.calridex.country.driver.image.ImageListResponse;
import com.calridex.country.driver.image.UploadUrls;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.ApiResponse;
import app.net.response.ResponseParser;
import dev.calnotia.android.uploader.UploadReceiver;
import dev.calnotia.android.uploader.UploadRequest;
import dev.calnotia.android.uploader.UploadResponse;
import dev.calnotia.chelaile.support.log.Logger;
import dev.calnotia.chelaile.support.presenter.BasePresenter;
import me.iwf.photopicker.e.e_2;

import java.util.ArrayList;
import java.util.List;

public class BusEditPresenter extends BasePresenter<BusEditView> implements BusEditContract {

    /**
     * Bus read from the intent in onCreate; null when adding, in which case no id or def is sent
     * on save.
     */
    private BusInfo2 bus;
    /**
     * Current on-screen values; onSaveClick refuses to save while any of these three is empty.
     */
    private String busName;
    private String busNumber;
    private String busColor;

    private Activity activity;

    /**
     * Remote URLs split out of photos at save time; saveBus places them before newly uploaded
     * links.
     */
    private ArrayList<String> uploadedPhotos = new ArrayList<>();
    /**
     * Every photo on screen, in order, mixing remote URLs (prefix "http") and local file paths.
     */
    private ArrayList<String> photos = new ArrayList<>();

    /**
     * Finishes the save path started in onSaveClick: a successful upload reply is turned into
     * image links and handed to saveBus.
     */
    private UploadReceiver uploadReceiver = new UploadReceiver() {

        // Shared failure path that shows an error and clears the loading indicator opened in
        // onSaveClick, but only while a view is attached.
        private void showUploadError() {
            if (isViewAttached()) {
                getView().showMessage("上传图片失败");
                getView().hideLoading();
            }
        }

        @Override
        protected void onError(Context context, Intent intent, UploadResponse uploadError) {
            showUploadError();
        }

        @Override
        protected void onProgress(Context context, Intent intent, long percent) {

        }

        @Override
        protected void onCompleted(Context context, Intent intent, UploadResponse result) {
            String resp = result.getBody();

            // The body is unwrapped by ResponseParser before Gson reads it as
            // ApiResponse<ImageListResponse>; malformed JSON becomes null instead of throwing.
            String json = ResponseParser.extractJsonBody(resp);
            Gson gson = new Gson();
            ApiResponse<ImageListResponse> listResponse;
            try {
                listResponse = gson.fromJson(json, new TypeToken<ApiResponse<ImageListResponse>>(){}.getType());
            } catch (JsonParseException e) {
                listResponse = null;
            }
            ImageListResponse images = listResponse == null ? null : listResponse.data;
            // A null reply, null data or an empty image list all count as failure, so this path
            // saves the bus only with at least one returned link.
            if (images == null || images.images == null || images.images.isEmpty()) {
                showUploadError();
                return;
            }

            List<ImageLink> imageLinks = images.images;
            List<String> links = new ArrayList<>();
            for (int i = 0; i < imageLinks.size(); i++) {
                links.add(imageLinks.get(i).link);
            }

            saveBus(links);
        }

    };

    public BusEditPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachView(BusEditView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        uploadReceiver.register(activity.getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Only null data is ignored; no result code reaches this method.
        if (data == null) {
            return;
        }

        // Codes match onNameClick (1), onNumberClick (2) and onColorClick (3); photo picks use 21
        // to add and 20 to edit, as passed in onPhotoClick.
        if (requestCode == 1) {
            busName = BusIntents.getName(data);
            if (isViewAttached()) {
                getView().setBusName(busName);
            }
        } else if (requestCode == 2) {
            busNumber = BusIntents.getNumber(data);
            if (isViewAttached()) {
                getView().setBusNumber(busNumber);
            }
        } else if (requestCode == 3) {
            busColor = BusIntents.getColor(data);
            if (isViewAttached()) {
                getView().setBusColor(busColor);
            }
        } else {
            if (requestCode == 21) {
                // Code 21 appends: with two photos and three returned, the list holds five. A null
                // or empty result shows a cancel message and skips the view refresh.
                List<String> photos = e_2.a(data);

                if (photos == null || photos.isEmpty()) {
                    getView().showMessage(activity.getString(R.string.cll_photo_picker_cancel));
                    return;
                } else {
                    this.photos.addAll(photos);
                }

            } else if (requestCode == 20) {
                // Code 20 replaces the whole list, so an empty result removes every photo; only
                // null leaves it untouched.
                List<String> photos = e_2.a(data);

                if (photos == null) {
                    return;
                }

                this.photos.clear();
                this.photos.addAll(photos);
            }
        }

        // The branch locals are out of scope here, so this passes the field list; it also runs for
        // codes 1–3 and unknown codes.
        if (isViewAttached()) {
            getView().setPhotos(photos);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        uploadReceiver.unregister(activity.getApplicationContext());
        super.detachView(retainInstance);
    }

    @Override
    public void onCreate(Intent intent) {
        // Without a bus extra, all fields stay null and no view setter is called.
        bus = BusIntents.getBus(intent);
        if (bus != null) {
            busName = bus.getBrand();
            busNumber =bus.getBusNo();
            busColor = bus.getColor();
            // Existing image URLs seed photos, so onSaveClick reuses those starting with "http"
            // instead of uploading them.
            if (bus.getImageUrls() != null) {
                photos.addAll(bus.getImageUrls());
                getView().setPhotos(bus.getImageUrls());
            }

            getView().setBusName(bus.getBrand());
            getView().setBusNumber(bus.getBusNo());
            getView().setBusColor(bus.getColor());
        }
    }

    @Override
    public void onNumberClick() {
        AppNavigator.pickBusNumber(activity, busNumber, 2);
    }

    /**
     * The parameter holds newly uploaded links, or null when nothing was uploaded; the field of
     * the same name holds URLs kept by onSaveClick.
     */
    private void saveBus(List<String> uploadedPhotos) {
        Logger.error(this, "图片上传成功");

        // Example: photos [remote A, local B, remote C] become [A, C, B'], where B' is B's
        // uploaded link, because kept URLs go first.
        List<String> uploadPhotos = new ArrayList<>();
        uploadPhotos.addAll(this.uploadedPhotos);
        if (uploadedPhotos != null) {
            uploadPhotos.addAll(uploadedPhotos);
        }

        LocationParams params = new LocationParams();

        BusInfo2 newBus = new BusInfo2();
        newBus.setBrand(busName);
        newBus.setBusNo(busNumber);
        newBus.setColor(busColor);
        // Editing keeps the original id and def; name, number, color and images always come from
        // the current edits.
        if (bus != null) {
            newBus.setBusId(bus.getBusId());
            newBus.setDef(bus.getDef());
        }
        newBus.setImageUrls(uploadPhotos);

        Gson gson = new Gson();
        params.setBus(gson.toJson(newBus));
        DriverApiProvider.getDriverApi(activity).saveBus(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);

                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(error.message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onSuccess(DepartStateResponse response) {
                // A save state of 1 opens the bus manager and closes this screen; any other state
                // keeps the screen and shows a failure message.
                super.onSuccess(response);
                // After a save the bus list comes back to the front, where the new intent reloads it.
                if (response.getSaveState().getState() == 1) {
                    AppNavigator.openBusManager(activity);
                    activity.finish();
                } else if (isViewAttached()) {
                    getView().showMessage("保存失败");
                }
            }
        });

    }

    @Override
    public void onSaveClick() {
        if (!isViewAttached()) {
            return;
        }

        // Checks run in the order name, number, color, and only the first missing one is reported.
        if (TextUtils.isEmpty(busName)) {
            getView().showMessage("未设置车辆名");
        } else if (TextUtils.isEmpty(busNumber)) {
            getView().showMessage("未设置车辆编号");
        } else if (TextUtils.isEmpty(busColor)) {
            getView().showMessage("未设置车辆颜色");
        } else {
            getView().showLoading("正在保存…");
            // Cleared on every attempt so a retried save does not repeat URLs from the previous
            // one.
            uploadedPhotos.clear();
            if (!photos.isEmpty()) {
                ArrayList<String> localPhotos = new ArrayList<>();
                for (String photo : photos) {
                    // Entries starting with "http" are reused as they are; all others are local
                    // files to upload.
                    if (photo.startsWith("http")) {
                        uploadedPhotos.add(photo);
                    } else {
                        localPhotos.add(photo);
                    }
                }

                if (!localPhotos.isEmpty()) {
                    UploadRequest uploader = new UploadRequest();
                    uploader.addParams(YgkjApplication.getInstance().getRequestConfig().getParams());
                    // Every local file goes in one request, together with the app's common request
                    // params and a fixed project tag.
                    uploader.addParam("project", "passenger_driver");
                    uploader.setUrl(UploadUrls.uploadImageUrl);
                    for (String photo : localPhotos) {
                        // The MIME type comes from the text after the last dot, so "/sdcard/a.png"
                        // is sent as "image/png"; the "jpg" fallback applies only when split
                        // yields no parts.
                        String[] temp = photo.split("\\.");
                        int length = temp.length;
                        String extension;
                        if (length == 0) {
                            extension = "jpg";
                        } else {
                            extension = temp[length - 1];
                        }
                        uploader.addFile("image", photo, "image/" + extension);
                    }
                    uploader.start(activity.getApplicationContext());
                    // Saving continues in uploadReceiver.onCompleted, so it must not also run
                    // here.
                    return;
                }
            }
            // No local files: save immediately with only the kept remote URLs.
            saveBus(null);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // A position equal to the photo count is the slot after the last photo. The limit passed
        // is 5 minus the count, so with 2 photos up to 3 more can be added; results return under
        // 21 (append) or 20 (replace).
        if (position == photos.size()) {
            // Add photos
            e_2.b(activity, (5 - photos.size()), 21);
        } else {
            // Edit photos
            e_2.d(activity, photos, true, position, 20);
        }
    }

    @Override
    public void onNameClick() {
        AppNavigator.pickBusName(activity, busName, 1);
    }

    @Override
    public void onColorClick() {
        AppNavigator.pickBusColor(activity, busColor, 3);
    }
}
