/*
 * Keeps the intent contract with CropperActivity in one place. startCrop sends the source path
 * under crop.image_path with request code 10, the setters build the result intent and code, and
 * the getters read the same extra keys back. It also supplies the fixed user-facing failure
 * messages used by the avatar screens.
 */
package com.calridex.country.driver.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

public final class CropUtils {
    /**
     * Null data yields the select-failed text; otherwise it returns the crop.error_message extra,
     * which is null if the result carried none.
     */
    public static String getCropError(Context context, @Nullable Intent data) {
        if (data == null) {
            return selectFailedMessage(context);
        }

        return data.getStringExtra("crop.error_message");
    }

    public static Uri getCropUri(Intent data) {
        return data.getParcelableExtra("crop.image_uri");
    }

    public static String getCropPath(Intent data) {
        return data.getStringExtra("crop.image_path");
    }

    public static String cropFailedMessage(Context context) {
        return "头像剪裁失败，请稍后再试";
    }

    public static String loadFailedMessage(Context context) {
        return "图片加载失败，请稍后再试";
    }

    public static String selectFailedMessage(Context context) {
        return "头像选择失败，请稍后再试";
    }

    /**
     * Callers match the result by request code 10; CropperActivity answers with 100, 200 or 300
     * through the setters below.
     */
    public static void startCrop(Activity activity, String originPath) {
        Intent intent = new Intent(activity, CropperActivity.class);
        intent.putExtra("crop.image_path", originPath);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Code 300 with an empty intent marks a cancelled crop.
     */
    static void setCancelResult(Activity activity) {
        Intent resultIntent = new Intent();
        activity.setResult(300, resultIntent);
    }

    /**
     * Code 200; the message is stored under the key getCropError reads.
     */
    static void setErrorResult(Activity activity, String msg) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("crop.error_message", msg);
        activity.setResult(200, resultIntent);
    }

    /**
     * Code 100; the uri is stored under the key getCropUri reads.
     */
    static void setResultUri(Activity activity, Uri targetUri) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("crop.image_uri", targetUri);
        activity.setResult(100, resultIntent);
    }
}
