/*
 * Tests of the line list page in its three uses. Opened from the panel, it leads to editing a line
 * or adding one. Opened with the manager action after two lines are seeded, it sets a default and
 * deletes only after the dialog is confirmed. Opened for a result from the bus start page, it
 * returns the ticked line. waitLine is shared with the other line tests and lays the list out
 * again on every check, because rows exist only after layout.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.api.model.Line;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LineManagerTest extends BusScreens {

    /**
     * A one-element array carries the found row out of the lambda. Each check lays out and
     * searches again, since the adapter can change between checks.
     */
    static View waitLine(Activity page, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            layout(page.findViewById(R.id.recycler_view));
            row[0] = row(page.findViewById(R.id.recycler_view), text);
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Opens the list directly with the .manager action, the same action a save page uses to start
     * it.
     */
    private static LineManagerActivity manager(Activity from) {
        return open(LineManagerActivity.class,
                new Intent(from, LineManagerActivity.class).setAction(LineManagerActivity.class.getName() + ".manager"));
    }

    @Test
    public void panelOpensTheLinesToEditOrAdd() {
        PanelHostActivity panel = login("13900000002");
        panel.findViewById(R.id.cll_line_manage).performClick();
        Activity page = next(panel, LineManagerActivity.class);
        assertEquals("线路管理", ((TextView) page.findViewById(android.support.v4.R.id.title)).getText().toString());
        // Needs more than one item because row 0 is the add entry and row 1 is the first line.
        waitFor(() -> count("/line/list") > 0 && ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 1);
        layout(page.findViewById(R.id.recycler_view));
        View first = ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(1);
        String name = ((TextView) first.findViewById(R.id.line_name)).getText().toString();
        first.findViewById(R.id.btn_edit).performClick();
        Activity edit = next(page, LineDetailActivity.class);
        assertEquals("修改线路", ((TextView) edit.findViewById(R.id.cll_title)).getText().toString());
        // The edit page receives the line as a parcelable under "line_entity", with the name of
        // the row that was clicked.
        assertEquals(name, ((Line) edit.getIntent().getParcelableExtra("line_entity")).getName());

        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Activity add = next(page, LineDetailActivity.class);
        assertEquals("添加线路", ((TextView) add.findViewById(R.id.cll_title)).getText().toString());
    }

    @Test
    public void setDefaultThenDeleteAfterConfirm() {
        PanelHostActivity panel = login("13708000021");
        addLine(panel, "甲线", "甲站", "乙站");
        addLine(panel, "乙线", "丙站", "丁站");
        LineManagerActivity page = manager(panel);
        waitLine(page, "乙线").findViewById(R.id.default_rlt).performClick();
        // Only the ticked line shows the default text; the other keeps the set-default text.
        waitFor(() -> "默认线路".equals(((TextView) waitLine(page, "乙线").findViewById(R.id.default_line_tv)).getText().toString()));
        assertEquals("设为默认", ((TextView) waitLine(page, "甲线").findViewById(R.id.default_line_tv)).getText().toString());

        // The delete count is taken first, so cancelling the dialog must leave it unchanged.
        int deletes = count("/line/del");
        waitLine(page, "甲线").findViewById(R.id.btn_delete).performClick();
        assertEquals("删除线路", ((TextView) dialog().findViewById(R.id.v4_act_title)).getText().toString());
        dialog().findViewById(R.id.cancle).performClick();
        assertEquals(deletes, count("/line/del"));
        waitLine(page, "甲线").findViewById(R.id.btn_delete).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> {
            layout(page.findViewById(R.id.recycler_view));
            return row(page.findViewById(R.id.recycler_view), "甲线") == null;
        });
        // Deleting one line leaves the other in the list.
        assertNotNull(row(page.findViewById(R.id.recycler_view), "乙线"));
    }

    @Test
    public void aPageClosedWhileTheDefaultIsSavedTakesTheAnswerQuietly() {
        PanelHostActivity panel = login("13708000023");
        addLine(panel, "甲线", "甲站", "乙站");
        addLine(panel, "乙线", "丙站", "丁站");
        LineManagerActivity page = manager(panel);
        // The page is closed right after the default click, and answered() then runs with no
        // screen open. The test needs exactly one more save request than before, e.g. 5 before
        // means 6 after, and no exception from the closed page.
        int saves = count("/line/saveOrUpdate");
        waitLine(page, "乙线").findViewById(R.id.default_rlt).performClick();
        closeScreens();
        answered();
        assertEquals(saves + 1, count("/line/saveOrUpdate"));
    }

    @Test
    public void chooseReturnsTheTickedLine() {
        PanelHostActivity panel = login("13708000022");
        addLine(panel, "丙线", "甲站", "乙站");
        addLine(panel, "丁线", "丙站", "丁站");
        // Opens with the default line's name filled in, which the wait relies on before changing
        // it.
        BusStartActivity start = open(BusStartActivity.class, new Intent(panel, BusStartActivity.class));
        waitFor(() -> ((TextView) start.findViewById(R.id.name_line)).getText().length() > 0);
        start.findViewById(R.id.change_line).performClick();
        // The change button asks the list page for a line with request code 1030, and the page is
        // built from that exact intent.
        ShadowActivity.IntentForResult asked = asked(start, 1030);
        LineManagerActivity page = open(LineManagerActivity.class, asked.intent);
        assertEquals("选择线路", ((TextView) page.findViewById(android.support.v4.R.id.title)).getText().toString());
        waitLine(page, "丁线").findViewById(R.id.start_line_choose).performClick();
        // Back press finishes the page with the ticked line as its result under "line_entity".
        page.onBackPressed();
        assertTrue(page.isFinishing());
        Line chosen = shadowOf(page).getResultIntent().getParcelableExtra("line_entity");
        assertEquals("丁线", chosen.getName());
        // Handing the result back makes the start page show the chosen line's name.
        shadowOf(start).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("丁线", ((TextView) start.findViewById(R.id.name_line)).getText().toString());
    }
}
