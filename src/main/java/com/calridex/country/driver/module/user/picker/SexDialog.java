/*
 * Shows a bottom-style, full-screen dialog with a two-entry picker for choosing sex. The
 * constructor inflates the layout and fills the picker before sizing the window. Confirm reports
 * the picked entry to the listener as a one-based number, and cancel dismisses the dialog.
 */
package com.calridex.country.driver.module.user.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;

public class SexDialog extends Dialog implements View.OnClickListener {

    private LoopView sexPicker;//性别列表控件


    /**
     * 创建一个性别选择对话框
     */
    public static SexDialog create(Context context) {
        dev.calnotia.chelaile.support.log.Logger.info("UserSexView:", "init");
        return new SexDialog(context);
    }

    /**
     * Gives a translucent status bar on KitKat and later, a window that fills the screen, and a
     * 0.6 dim behind it.
     */
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6f);
    }


    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.cll_user_sex_select, null);
        sexPicker = ViewUtils.findInView(v, R.id.cll_user_sex_loopview);
        setContentView(v);

        // List order fixes the reported values: the first entry maps to 1 and the second to 2.
        ArrayList<String> sexes = new ArrayList<>(2);
        sexes.add("男");
        sexes.add("女");

        sexPicker.setItems(sexes);
        // The picker starts on the first entry.
        sexPicker.setInitPosition(0);
        ViewUtils.setOnClickListeners(this, v, R.id.cll_user_sex_confirm, R.id.cll_user_sex_cancel);
    }

    public SexDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        initView(context);
        initWindow();
    }

    private OnSexSelectedListener listener;

    public SexDialog setOnSexSelectedListener(OnSexSelectedListener sexSelectedListener) {
        this.listener = sexSelectedListener;
        return this;
    }

    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm leaves the dialog open. With no listener set, it does nothing.
        if (id == R.id.cll_user_sex_confirm) {
            if (listener != null) {

                int selectedItemPosition = sexPicker.getSelectedItem();
                // Pre-increment turns the zero-based index into the one-based value, so index 0
                // becomes 1 and index 1 becomes 2.
                listener.onSexSelected(++selectedItemPosition);
            }
        } else if (id == R.id.cll_user_sex_cancel) {
            dismiss();
        }
    }

}
