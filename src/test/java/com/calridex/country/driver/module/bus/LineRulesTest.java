/*
 * Rule tests for editing lines and picking stations. An edited line is saved under the name its
 * new ends give and replaces the old entry. The save page refuses blank ends without sending a
 * request. The station search asks for a key and reports when nothing matches. A station passed in
 * is shown as it is, while a later drag looks up the new centre. Lines are seeded with addLine,
 * and pages are opened from intents as in the other line tests.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.api.model.Station;
import com.calridex.driver.standard.R;

import org.junit.Test;

public class LineRulesTest extends BusScreens {

    /**
     * Same as the helper in LineManagerTest: it opens the list with the .manager action.
     */
    private static LineManagerActivity manager(Activity from) {
        return open(LineManagerActivity.class,
                new Intent(from, LineManagerActivity.class).setAction(LineManagerActivity.class.getName() + ".manager"));
    }

    @Test
    public void editingALineUpdatesItUnderItsNewName() {
        PanelHostActivity panel = login("13708000041");
        // Four stations give the two ends "甲站" and "丁站" and two via stations, so the detail page
        // shows "2站".
        addLine(panel, "戊线", "甲站", "乙站", "丙站", "丁站");
        LineManagerActivity lines = manager(panel);
        LineManagerTest.waitLine(lines, "戊线").findViewById(R.id.btn_edit).performClick();
        LineDetailActivity detail = next(lines, LineDetailActivity.class);
        String shown = screenText(detail);
        // On failure, the assertion message is the whole screen text.
        assertTrue(shown, shown.contains("甲站") && shown.contains("丁站") && shown.contains("2站"));
        assertTrue(detail.findViewById(R.id.next_btn).isEnabled());

        detail.findViewById(R.id.next_btn).performClick();
        SaveLineActivity save = next(detail, SaveLineActivity.class);
        // The save page fills the start name from the first station, not from the old line name.
        assertEquals("甲站", ((EditText) save.findViewById(R.id.start_name_line)).getText().toString());
        ((EditText) save.findViewById(R.id.end_name_line)).setText("终点站");
        save.findViewById(R.id.save_line_btn).performClick();
        // The save page's start of the manager is delivered to the list that is already open.
        newIntent(lines, started(save, LineManagerActivity.class));
        LineManagerTest.waitLine(lines, "甲站-终点站");
        assertNull(row(lines.findViewById(R.id.recycler_view), "戊线"));
        // The count is 2: the add row plus the one edited line, so the edit replaced the old entry
        // rather than adding one.
        assertEquals(2, ((RecyclerView) lines.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void saveRefusesAnEmptyStartOrEnd() {
        PanelHostActivity panel = login("13708000042");
        addLine(panel, "己线", "甲站", "乙站");
        LineManagerActivity lines = manager(panel);
        LineManagerTest.waitLine(lines, "己线").findViewById(R.id.btn_edit).performClick();
        LineDetailActivity detail = next(lines, LineDetailActivity.class);
        detail.findViewById(R.id.next_btn).performClick();
        SaveLineActivity save = next(detail, SaveLineActivity.class);
        // The save count is taken first, so both refused clicks must leave it unchanged.
        int saves = count("/line/saveOrUpdate");
        ((EditText) save.findViewById(R.id.start_name_line)).setText(" ");
        save.findViewById(R.id.save_line_btn).performClick();
        assertEquals("请输入起点名称", lastTip());
        ((EditText) save.findViewById(R.id.start_name_line)).setText("甲站");
        ((EditText) save.findViewById(R.id.end_name_line)).setText("");
        save.findViewById(R.id.save_line_btn).performClick();
        assertEquals("请输入终点名称", lastTip());
        assertEquals(saves, count("/line/saveOrUpdate"));
        // The page stays open after both refusals.
        assertFalse(save.isFinishing());
    }

    @Test
    public void searchAsksForANameAndSaysWhenNothingIsFound() {
        PanelHostActivity panel = login("13708000043");
        SearchStationActivity search = open(SearchStationActivity.class, new Intent(panel, SearchStationActivity.class));
        // An empty key only draws the tip and does not search.
        search.findViewById(R.id.cll_search).performClick();
        assertEquals("请输入站点名称", lastTip());
        ((EditText) search.findViewById(R.id.cll_search_key)).setText("无此站名");
        search.findViewById(R.id.cll_search).performClick();
        waitFor(() -> "没有搜索到相关站点".equals(lastTip()));
        // With no match, the list stays empty after the tip.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.cll_station_list)).getAdapter().getItemCount());
    }

    @Test
    public void aChosenStationOpensAsItIsWithoutLookingItUpAgain() {
        PanelHostActivity panel = login("13708000044");
        Station chosen = new Station();
        chosen.setName("科技园南门");
        chosen.setAddress("科技路9号");
        chosen.setLat(30.494);
        chosen.setLng(114.412);
        // Starts the select page for a result with request code 1 and the chosen station. The page
        // is built below from that request.
        com.calridex.country.driver.nav.AppNavigator.pickStationAt(panel, 1, chosen);
        SelectStationActivity page = open(SelectStationActivity.class, asked(panel, 1).intent);
        waitFor(() -> true);
        assertEquals("科技园南门", ((TextView) page.findViewById(R.id.cll_station_name)).getText().toString());
        assertEquals("科技路9号", ((TextView) page.findViewById(R.id.cll_station_address)).getText().toString());
        // The camera centres on the given station's latitude, within 1e-6.
        assertEquals(30.494, page.aMap.getCameraPosition().target.latitude, 1e-6);
        page.findViewById(R.id.cll_confirm).performClick();
        Station back = shadowOf(page).getResultIntent().getParcelableExtra("action.station.entity");
        assertEquals("科技园南门", back.getName());

        // a later drag looks the new centre up
        SelectStationActivity again = open(SelectStationActivity.class, new Intent(page.getIntent()));
        waitFor(() -> true);
        LineFlowTest.drag(again, 30.6, 114.5);
        // The dragged centre is shown as latitude and longitude to five decimals, joined by a
        // comma.
        assertEquals("30.60000,114.50000", ((TextView) again.findViewById(R.id.cll_station_name)).getText().toString());
    }
}
