/*
 * Makes the status bar translucent and moves a dialog's content below it; ForceShowDialogFragment
 * calls this when its view is created.
 */
package com.calridex.country.driver.responsiveBus.splash;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import dev.calnotia.androidkit.utils.DisplayUtils;

public class WindowInsetHelper {

    public static void applyDialogInset(DialogFragment dialogFragment) {
        // A translucent status bar needs API 19 (KITKAT); on older releases the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyTopInset(dialogFragment.getActivity(), dialogFragment.getDialog().getWindow());
        }
    }

    private static void applyTopInset(Context context, Window window) {
        try {
            // 添加透明状态栏属性
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 获取到最上层视图
            View view = window.getDecorView();
            // Adds the status-bar height to the existing top padding instead of replacing it.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DisplayUtils.getStatusBarHeight(context), view.getPaddingRight(), view.getPaddingBottom());
        } catch (Exception e) {
            // On any failure the exception is printed and the dialog keeps whatever layout it has
            // at that point.
            e.printStackTrace();
        }
    }
}
