// Replacement of the maker's uploader library (the receiver of upload events), written from the app's calls.
package dev.calnotia.android.uploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Registered receivers get the events of every upload, on the main thread: onProgress (percent of
 * the request body written), then onCompleted (a 2xx answer) or onError.
 */
public abstract class UploadReceiver extends BroadcastReceiver {
    static final String ACTION = "dev.calnotia.android.uploader.event";
    static final String EXTRA_EVENT = "upload.event";
    static final String EXTRA_CODE = "upload.code";
    static final String EXTRA_BODY = "upload.body";
    static final String EXTRA_PROGRESS = "upload.progress";
    static final int EVENT_PROGRESS = 0;
    static final int EVENT_COMPLETED = 1;
    static final int EVENT_ERROR = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_EVENT, EVENT_ERROR)) {
            case EVENT_PROGRESS:
                onProgress(context, intent, intent.getLongExtra(EXTRA_PROGRESS, 0));
                break;
            case EVENT_COMPLETED:
                onCompleted(context, intent, response(intent));
                break;
            default:
                onError(context, intent, response(intent));
                break;
        }
    }

    private static UploadResponse response(Intent intent) {
        return new UploadResponse(intent.getIntExtra(EXTRA_CODE, -1), intent.getStringExtra(EXTRA_BODY));
    }

    protected abstract void onError(Context context, Intent intent, UploadResponse response);

    protected abstract void onProgress(Context context, Intent intent, long percent);

    protected abstract void onCompleted(Context context, Intent intent, UploadResponse response);

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
