/*
 * Caches one QrCodeInfo as Gson JSON under a single key in PreferenceStore, behind a lazily
 * created singleton. All three operations are synchronized on the instance, so a save, a read and
 * a clear never interleave.
 */
package com.calridex.country.driver.share;

import android.content.Context;

import com.google.gson.Gson;
import com.calridex.country.driver.api.model.QrCodeInfo;
import com.calridex.country.driver.base.PreferenceStore;

public class ShareInfoStore {
    private static ShareInfoStore instance;

    private PreferenceStore store;

    private ShareInfoStore(Context context, PreferenceStore store) {
        this.store = store;
    }

    public static ShareInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new ShareInfoStore(context.getApplicationContext(), PreferenceStore.getInstance(context));
        }
        return instance;
    }


    /**
     * Only null is rejected, so saveShareInfo returns false without writing for null and otherwise
     * stores the object.
     */
    public static boolean isValid(QrCodeInfo info) {
        return info != null;
    }

    public synchronized boolean clear() {
        this.store.remove("cache.share_info");
        return this.store.commitEdits();
    }

    /**
     * Returns null when nothing has been saved, or after clear.
     */
    public synchronized QrCodeInfo getShareInfo() {
        String json = this.store.getString("cache.share_info", null);
        if (json == null) {
            return null;
        } else {
            return new Gson().fromJson(json, QrCodeInfo.class);
        }
    }

    public synchronized boolean saveShareInfo(QrCodeInfo info) {
        if (!isValid(info)) {
            return false;
        } else {
            String json = new Gson().toJson(info);
            this.store.put("cache.share_info", json);
            return this.store.commitEdits();
        }
    }
}
