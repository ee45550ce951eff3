/*
 * Setup takes its calls in order: prepareContent inflates the layout and finds the grid,
 * setAdapter fills that grid, and prepareWindow pins the window. A tap always passes 0 as
 * requestCode. The item id is cast to int, so ids outside the int range lose their high bits.
 */
package dev.calnotia.chelaile.support.widget.sheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calridex.driver.standard.R;

/**
 * A dialog at the bottom of the screen listing the rows of an adapter. A tap on a row reports the
 * row's item id (the adapter's getItemId) to the listener as resultCode; the sheet closes when
 * the listener returns true (or when there is none). Back or a touch outside cancels it.
 */
public class ActionSheet extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnItemSelectedListener {
        boolean handleResult(int requestCode, int resultCode);
    }

    private GridView listView;
    private OnItemSelectedListener listener;

    public ActionSheet(Activity activity) {
        super(activity, R.style.cll_action_sheet);
        // setOwnerActivity lets getOwnerActivity return this activity later.
        setOwnerActivity(activity);
    }

    /** Places the sheet at the bottom, full width. */
    public void prepareWindow() {
        Window window = getWindow();
        // When there is no window, only the cancel-on-outside-touch setting is applied.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    /** Sets the sheet's content; call before setAdapter. */
    public void prepareContent() {
        setContentView(R.layout.cll_action_sheet);
        listView = (GridView) findViewById(R.id.bottom_sheet_body_gv);
        listView.setOnItemClickListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null || listener.handleResult(0, (int) id)) {
            dismiss();
        }
    }
}
