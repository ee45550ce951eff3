/*
 * Lets the user pick a line type from a fixed two-entry wheel in a full-screen, dimmed bottom
 * dialog. Instances come only from create, which passes the starting wheel position. On confirm,
 * the listener gets the selected index and its label, and the dialog closes. Cancel only closes
 * it.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 线路类型选择
 * 市内 or 跨城
 */
public class LineTypeSelectDialog extends Dialog implements View.OnClickListener {
    private OnTypeSelectListener listener;
    private ArrayList<String> items;
    private LoopView loopView;
    private int initPosition;

    private LineTypeSelectDialog(Context context, int initPosition) {
        super(context, R.style.V4_BOTTOM_Dialog);
        // Stored before initView runs, because initView reads it to set the wheel's starting
        // position.
        this.initPosition = initPosition;
        initView(context);
        setupWindow();
    }

    public static LineTypeSelectDialog create(Context context, int initPosition){
        return new LineTypeSelectDialog(context, initPosition);
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6f);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cll_line_type_select, null);
        loopView = (LoopView) ViewUtils.findInView(contentView, R.id.loop_view);
        setContentView(contentView);

        // The insertion order fixes the indexes: 0 is "市内" and 1 is "跨城". initPosition and the
        // reported index both use this numbering.
        items = new ArrayList<>(2);
        items.add("市内");
        items.add("跨城");

        loopView.setItems(items);
        loopView.setInitPosition(initPosition);

        ViewUtils.setOnClickListeners(this, contentView, R.id.cll_user_sex_confirm, R.id.cll_user_sex_cancel);
    }

    public LineTypeSelectDialog setOnSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.cll_user_sex_confirm) {
            if (null != listener) {
                // The index is looked up in items, which holds two entries, so it must be 0 or 1.
                // Any other value makes get throw IndexOutOfBoundsException.
                int index = loopView.getSelectedItem();
                listener.onSelected(index, items.get(index));
            }
        } else if (viewId != R.id.cll_user_sex_cancel) {
            return;
        }
        dismiss();
    }

    public interface OnTypeSelectListener {
        void onSelected(int index, String itemText);
    }
}
