/*
 * Tests the bus list in its two modes, chosen by how it is started. With the ".manager" action it
 * is the "车辆信息" list, with default, edit and delete controls and hidden tick boxes. Started from
 * BusStartActivity for a result, it is "选择车辆": it shows tick boxes and returns the ticked bus on
 * back. Each test signs in with its own number and creates buses through addBus, so rows are found
 * by their plate text. The other tests cover setting the default, deleting after a confirm, edit
 * and add, and the error page when the list request fails.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BusManagerTest extends BusScreens {

    private static BusManagerActivity manager(Activity from) {
        BusManagerActivity page = open(BusManagerActivity.class, new Intent(from, BusManagerActivity.class).setAction(BusManagerActivity.class.getName() + ".manager"));
        return page;
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.recycler_view);
    }

    /**
     * Layout is redone on each poll, and a one-element array carries the found row out of the
     * lambda.
     */
    private static View waitRow(Activity page, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            layout(list(page));
            row[0] = row(list(page), text);
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void panelOpensTheListOfTheDriversBuses() {
        PanelHostActivity panel = login("13900000002");
        TextView busName = panel.findViewById(R.id.cll_bus_name);
        // The panel's bus name loads asynchronously; once shown, it is the text of the default
        // row.
        waitFor(() -> busName.getText().length() > 0);
        String defaultBus = busName.getText().toString();
        panel.findViewById(R.id.cll_bus_detail).performClick();
        Activity page = next(panel, BusManagerActivity.class);
        assertTrue(page instanceof BusManagerActivity);
        View row = waitRow(page, defaultBus);
        assertEquals("车辆信息", ((TextView) page.findViewById(android.support.v4.R.id.title)).getText().toString());
        assertEquals("默认车辆", ((TextView) row.findViewById(R.id.default_bus_tv)).getText().toString());
        // In manager mode the tick box is gone.
        assertEquals(View.GONE, row.findViewById(R.id.start_bus_cb).getVisibility());
    }

    @Test
    public void setDefaultThenDeleteAfterConfirm() {
        PanelHostActivity panel = login("13708000001");
        addBus(panel, "宇通", "鄂A·M0001", "白色", 0);
        addBus(panel, "金龙", "鄂A·M0002", "红色", 0);
        BusManagerActivity page = manager(panel);
        waitRow(page, "鄂A·M0002").findViewById(R.id.default_rlt).performClick();
        // The row is looked up again on every poll rather than holding the earlier view.
        waitFor(() -> "默认车辆".equals(((TextView) waitRow(page, "鄂A·M0002").findViewById(R.id.default_bus_tv)).getText().toString()));
        // Making one bus the default relabels the other "设为默认".
        assertEquals("设为默认", ((TextView) waitRow(page, "鄂A·M0001").findViewById(R.id.default_bus_tv)).getText().toString());

        // cancelling the confirm dialog deletes nothing
        int deletes = count("/bus/del");
        waitRow(page, "鄂A·M0001").findViewById(R.id.delete_btn).performClick();
        Dialog confirm = dialog();
        assertEquals("删除车辆", ((TextView) confirm.findViewById(R.id.v4_act_title)).getText().toString());
        // The id "cancle" is used as the layout names it.
        confirm.findViewById(R.id.cancle).performClick();
        assertEquals(deletes, count("/bus/del"));

        waitRow(page, "鄂A·M0001").findViewById(R.id.delete_btn).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        // Both must hold: the deleted bus is gone and the other still shows.
        waitFor(() -> {
            layout(list(page));
            return row(list(page), "鄂A·M0001") == null && row(list(page), "鄂A·M0002") != null;
        });
    }

    @Test
    public void editOpensTheBusAndAddOpensAnEmptyOne() {
        PanelHostActivity panel = login("13708000002");
        addBus(panel, "海格", "鄂A·M0003", "银色", 1);
        BusManagerActivity page = manager(panel);
        waitRow(page, "鄂A·M0003").findViewById(R.id.edit_btn).performClick();
        Activity detail = next(page, BusDetailActivity.class);
        // The three fields are joined into one string, so a single check covers name, plate and
        // color.
        assertEquals("海格鄂A·M0003银色", ((TextView) detail.findViewById(R.id.cll_bus_name)).getText().toString()
                + ((TextView) detail.findViewById(R.id.cll_bus_number)).getText() + ((TextView) detail.findViewById(R.id.cll_bus_color)).getText());

        // The list's first child is the add entry, and it starts the detail page with no bus
        // extra.
        list(page).getChildAt(0).performClick();
        Intent add = started(page, BusDetailActivity.class);
        assertFalse(add.hasExtra("bus"));
    }

    @Test
    public void chooseReturnsTheTickedBus() {
        PanelHostActivity panel = login("13708000003");
        addBus(panel, "宇通", "鄂A·M0004", "白色", 1);
        addBus(panel, "金龙", "鄂A·M0005", "蓝色", 0);
        BusStartActivity start = open(BusStartActivity.class, new Intent(panel, BusStartActivity.class));
        // The start screen is read only once it shows M0004, the bus it loads first.
        waitFor(() -> ((TextView) start.findViewById(R.id.name_bus)).getText().toString().contains("鄂A·M0004"));
        start.findViewById(R.id.choose_bus).performClick();
        // The choose button must have started a request with code 1031; its intent opens the list
        // in choose mode.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = asked(start, 1031);
        Intent choose = asked.intent;
        BusManagerActivity page = open(BusManagerActivity.class, choose);
        assertEquals("选择车辆", ((TextView) page.findViewById(android.support.v4.R.id.title)).getText().toString());
        View row = waitRow(page, "鄂A·M0005");
        assertEquals(View.VISIBLE, row.findViewById(R.id.start_bus_cb).getVisibility());
        row.findViewById(R.id.start_bus_cb).performClick();
        // Back after ticking finishes the page with RESULT_OK and the ticked bus as its "bus"
        // extra.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        BusInfo2 chosen = shadowOf(page).getResultIntent().getParcelableExtra("bus");
        assertEquals("鄂A·M0005", chosen.getBusNo());
        // Handing that result to the start screen makes it show the chosen plate.
        shadowOf(start).receiveResult(choose, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertTrue(((TextView) start.findViewById(R.id.name_bus)).getText().toString().contains("鄂A·M0005"));
    }

    @Test
    public void aFailedListShowsTheErrorPage() {
        PanelHostActivity panel = login("13708000004");
        // Only the in-memory account gets the stale secret here; saveAccount is not called.
        com.calridex.country.driver.module.user.AccountManager.getInstance(panel).getAccount().setSecret("stale");
        BusManagerActivity page = manager(panel);
        // The wait ends when the flipper shows its third child, and no row with "鄂A" is shown.
        waitFor(() -> ((android.widget.ViewFlipper) page.findViewById(R.id.view_flipper)).getDisplayedChild() == 2);
        assertNull(row(list(page), "鄂A"));
    }
}
