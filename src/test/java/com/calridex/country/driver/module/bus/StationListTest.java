/*
 * Tests the via-station list page by driving its drag, delete-mode, save and back paths. `open`
 * signs in through the panel once per test and builds `Station` objects from the given names. It
 * asks `AppNavigator` to start the list for a result, takes that request back from the panel with
 * `asked(panel, 1029)`, and opens `StationActivity` with its intent. `names` reads the adapter's
 * current order. `returned` checks that the page finished with `RESULT_OK` and reads the
 * "stations" extra it sent back.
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
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.api.model.Station;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The via-station list page, opened from a line's page with the line's via stations. */
public class StationListTest extends BusScreens {

    /**
     * The for-result start caught from the panel by the latest `open`; its intent is the one the
     * page is built from.
     */
    private ShadowActivity.IntentForResult asked;
    /**
     * Kept across `open` calls in one test, so a test that opens several pages signs in only once.
     */
    private PanelHostActivity panel;

    private StationActivity open(String... names) {
        if (panel == null) {
            panel = login("13708000031");
        }
        ArrayList<Station> stations = new ArrayList<>();
        for (String name : names) {
            Station station = new Station();
            station.setName(name);
            stations.add(station);
        }
        com.calridex.country.driver.nav.AppNavigator.openStationListForResult(panel, stations);
        asked = asked(panel, 1029);
        StationActivity page = open(StationActivity.class, asked.intent);
        // Laying the list out creates its row views; without it `findViewHolderForAdapterPosition`
        // and `row` find nothing.
        layout(list(page));
        return page;
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.swip_recy_view);
    }

    private static List<String> names(Activity page) {
        List<String> names = new ArrayList<>();
        // Only a `StationActivity` can be passed here: the cast reads that page's adapter
        // directly.
        List<Station> stations = ((StationActivity) page).getStationAdapter().getStations();
        for (Station station : stations) {
            names.add(station.getName());
        }
        return names;
    }

    private static List<String> returned(Activity page) {
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        List<String> names = new ArrayList<>();
        // Reads the parcelled stations under the "stations" key of the page's result intent, in
        // the order the page put them.
        for (Station station : shadowOf(page).getResultIntent().<Station>getParcelableArrayListExtra("stations")) {
            // the order number travels with the station to the server
            names.add(station.getName() + new com.google.gson.Gson().toJsonTree(station).getAsJsonObject().get("order").getAsString());
        }
        return names;
    }

    @Test
    public void dragReordersAndSaveReturnsTheNewOrder() {
        StationActivity page = open("甲站", "乙站", "丙站");
        RecyclerView list = list(page);
        // the drag helper asks the page for each step of a drag from row 1 onto row 3
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        // Adapter position 0 gets drag flags 0, so it can't be dragged; the three stations sit at
        // positions 1 to 3.
        assertEquals(0, page.onDragFlags(list, list.findViewHolderForAdapterPosition(0)));
        assertTrue(page.onDragFlags(list, first) != 0);
        // Moving row 1 onto row 2 and then row 2 onto row 3 carries "甲站" step by step to the end,
        // giving 乙, 丙, 甲.
        assertTrue(page.onItemMove(first, list.findViewHolderForAdapterPosition(2)));
        // Relayout between moves so that the holders at positions 2 and 3 are the rows after the
        // first swap.
        layout(list);
        assertTrue(page.onItemMove(list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(3)));
        layout(list);
        assertEquals(List.of("乙站", "丙站", "甲站"), names(page));
        page.findViewById(R.id.save_station_footer).performClick();
        // Order numbers are handed out 1 to 3 along the new list order, not the order the stations
        // came in.
        assertEquals(List.of("乙站1", "丙站2", "甲站3"), returned(page));
    }

    @Test
    public void deleteModeBlocksSaveAndAddUntilDone() {
        StationActivity page = open("甲站", "乙站");
        TextView header = page.findViewById(R.id.complete_station_header);
        // The header toggles delete mode: its first click shows the delete buttons and changes its
        // own label.
        header.performClick();
        layout(list(page));
        assertEquals("完成", header.getText().toString());
        View row = row(list(page), "甲站");
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_item_station).getVisibility());

        page.findViewById(R.id.save_station_footer).performClick();
        assertEquals("请完成线路删除操作后，再次点击保存", lastTip());
        page.findViewById(R.id.add_station_footer).performClick();
        assertEquals("请完成删除后在进行后续操作", lastTip());
        ShadowActivity.IntentForResult started;
        // Drains every for-result start the page made and checks that none used request code 1028,
        // so the add footer opened nothing while in delete mode.
        while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
            assertFalse(started.requestCode == 1028);
        }
        assertFalse(page.isFinishing());

        // `row` still refers to the "甲站" view captured before; clicking its delete button removes
        // that station.
        row.findViewById(R.id.delete_item_station).performClick();
        header.performClick();
        layout(list(page));
        assertEquals("删除", header.getText().toString());
        // Leaving delete mode hides the delete buttons as `INVISIBLE`, so the rows keep their
        // layout space.
        assertEquals(View.INVISIBLE, row(list(page), "乙站").findViewById(R.id.delete_item_station).getVisibility());
        page.findViewById(R.id.save_station_footer).performClick();
        // Only "乙站" remains, and it is renumbered as order 1.
        assertEquals(List.of("乙站1"), returned(page));
    }

    @Test
    public void backAsksToSaveOnlyAfterAChange() {
        StationActivity page = open("甲站");
        // With nothing changed, back finishes at once with `RESULT_CANCELED` and no dialog.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        // a new order alone is a change too
        StationActivity moved = open("甲站", "乙站");
        assertTrue(moved.onItemMove(list(moved).findViewHolderForAdapterPosition(1), list(moved).findViewHolderForAdapterPosition(2)));
        layout(list(moved));
        moved.onBackPressed();
        // The page stays open because back stopped to ask about saving instead of finishing.
        assertFalse(moved.isFinishing());

        StationActivity changed = open("甲站", "乙站");
        changed.findViewById(R.id.complete_station_header).performClick();
        layout(list(changed));
        row(list(changed), "甲站").findViewById(R.id.delete_item_station).performClick();
        changed.findViewById(R.id.complete_station_header).performClick();
        layout(list(changed));
        changed.onBackPressed();
        assertFalse(changed.isFinishing());
        assertEquals("保存线路", ((TextView) dialog().findViewById(R.id.v4_act_title)).getText().toString());
        // Confirming the save dialog returns the list just as the save footer does.
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals(List.of("乙站1"), returned(changed));
    }
}
