/*
 * Presents a full-screen, dimmed bottom picker whose wheel lists the type names of a list of
 * DriverRole records. The caller loads roles with setRoles, which also resets the wheel to the
 * first entry, and registers a listener. Select passes the wheel's selected index to the listener
 * and closes the dialog. Cancel only closes it.
 */
package com.calridex.country.driver.module.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.calridex.country.driver.api.model.DriverRole;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RoleSelectDialog extends Dialog implements View.OnClickListener {

    private OnRoleSelectListener listener;
    private LoopView loopView;
    private List<String> items = new ArrayList<>();

    public RoleSelectDialog(Context context) {
        super(context, R.style.V4_BOTTOM_Dialog);
        initView(context);
        setupWindow();
    }

    private void setupWindow(){
        // FLAG_TRANSLUCENT_STATUS is only available from API 19, so it is added conditionally.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Full-screen window with 60% dim behind the picker.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setDimAmount(0.6F);
    }

    private void initView(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.cll_dialog_role_select, null);
        loopView = (LoopView)ViewUtils.findInView(contentView, R.id.cll_user_sex_loopview);
        setContentView(contentView);
        ViewUtils.setOnClickListeners(this, contentView, new int[]{R.id.cll_role_select, R.id.cll_role_cancel});
    }

    public RoleSelectDialog setOnSelectListener(OnRoleSelectListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Type names are added in list order after clearing the previous entries, so wheel entry i
     * matches roles.get(i).
     */
    public void setRoles(@NonNull List<DriverRole> roles){
        items.clear();
        for(DriverRole role : roles){
            items.add(role.getTypeName());
        }
        loopView.setItems(items);
        // Every setRoles call moves the wheel back to index 0, so a previous choice does not
        // survive a reload.
        loopView.setInitPosition(0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Select notifies and then falls through to dismiss. Cancel dismisses directly. Other ids
        // return and leave the dialog showing.
        if (viewId == R.id.cll_role_select){
            if(null != this.listener){
                this.listener.onSelected(this.loopView.getSelectedItem());
            }
        }
        else if (viewId != R.id.cll_role_cancel) {
            return;
        }
        dismiss();
    }

    public interface OnRoleSelectListener {
        void onSelected(int position);
    }
}
