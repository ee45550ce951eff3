/*
 * Lets a dialog fragment be added even after the host has saved its state. showAllowingStateLoss
 * sets the same private DialogFragment flags that show() sets, then adds itself with
 * commitAllowingStateLoss instead of commit. Subclasses also get the status-bar inset applied once
 * their view exists.
 */
package com.calridex.country.driver.responsiveBus.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.lang.reflect.Field;

public class ForceShowDialogFragment extends DialogFragment {

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // 通过反射复位DialogFragment的显示状态
        try {
            // If either field cannot be found or set, the exception is only printed and the
            // transaction still runs, with the flags left as they were.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowInsetHelper.applyDialogInset(this);
    }
}
