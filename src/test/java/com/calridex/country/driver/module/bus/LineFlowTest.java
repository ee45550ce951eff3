/*
 * End-to-end tests for making a line. Each step that the line detail page starts for a result is
 * handled the same way: build the started screen from its intent, act on it, then hand its result
 * back. The search page and the station list nest one more such step inside. answerWith runs that
 * cycle, drag moves the map to get a reverse-geocoded name, and pickTime sets the time wheels. One
 * test covers a driver who chooses a line type and adds a via station, the other a scheduled
 * driver who must set both times. Each test deletes the line it made before it ends.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Making a line from the panel: stations on the map or by search, via stations, times or type, then the save page. */
public class LineFlowTest extends BusScreens {

    /** Answers a started-for-result screen: builds it, lets the test act on it, hands its result back. */
    interface Acts<T extends Activity> {
        /**
         * Receives the built page. It must leave the page finishing, or answerWith fails.
         */
        void on(T page);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T answerWith(Activity caller, int requestCode, Acts<T> acts) {
        // The request is found by its code first, and the page class is then read from that
        // request's own intent. A class that cannot be loaded fails the test as an AssertionError.
        ShadowActivity.IntentForResult asked = asked(caller, requestCode);
        T page;
        try {
            page = (T) open((Class<T>) Class.forName(asked.intent.getComponent().getClassName()), asked.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        acts.on(page);
        // The page must be finishing here, or its result code and intent are not final.
        assertTrue(page.isFinishing());
        // The result is sent under the same intent the caller asked with, so the caller's
        // onActivityResult sees the matching request code.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return page;
    }

    /** Drags the map so its centre is the point, and waits for the reverse-geocoded address. */
    static void drag(SelectStationActivity page, double lat, double lng) {
        waitFor(() -> true);
        // The map is moved through the page's aMap field at zoom 16, which puts the point at the
        // centre the page looks up.
        page.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16f));
        // The drag counts as done when confirm is enabled and the name holds a comma.
        // LineRulesTest shows a dragged centre as "30.60000,114.50000", so the comma marks that
        // the new centre was handled.
        waitFor(() -> page.findViewById(R.id.cll_confirm).isEnabled()
                && ((TextView) page.findViewById(R.id.cll_station_name)).getText().toString().contains(","));
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static View content(Activity page, int item) {
        return page.findViewById(item);
    }

    /** Scrolls a time wheel of the dialog to the row and confirms it. */
    static void pickTime(Dialog dialog, int hour, int minute) {
        // Each pair holds a wheel id and the row to set, and the row equals the value. Here 7 and
        // 30 show later as "07:30", and 18 and 15 as "18:15".
        for (Object[] wheel : new Object[][]{{R.id.cll_hour, hour}, {R.id.cll_minute, minute}}) {
            LoopView loop = dialog.findViewById((Integer) wheel[0]);
            loop.setCurrentPosition((Integer) wheel[1]);
            // After its position is set, the wheel is given a size and drawn into a 200 by 400
            // bitmap, as a frame would, before the confirm click.
            loop.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            loop.layout(0, 0, 200, 400);
            loop.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
        }
        dialog.findViewById(R.id.cll_bus_license_select).performClick();
    }

    @Test
    public void aDriverOfTypeMinusOneMakesALineWithAViaStation() {
        // This account's panel shows line management, and its detail page has a line type and no
        // time fields. The account in the second test is the reverse.
        PanelHostActivity panel = login("13900000002");
        panel.findViewById(R.id.cll_line_manage).performClick();
        LineManagerActivity lines = next(panel, LineManagerActivity.class);
        // Waits until the flipper shows its first child before the list is laid out and its rows
        // are used.
        waitFor(() -> ((android.widget.ViewFlipper) lines.findViewById(R.id.view_flipper)).getDisplayedChild() == 0);
        layout(lines.findViewById(R.id.recycler_view));
        ((RecyclerView) lines.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Row 0 of the list starts a new line; LineManagerTest shows it opens the add page.
        LineDetailActivity detail = next(lines, LineDetailActivity.class);
        // Next stays disabled until both end stations are set.
        assertFalse(detail.findViewById(R.id.next_btn).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.cll_line_first_time).getVisibility());

        // start: drag the map there
        detail.findViewById(R.id.cll_start_station).performClick();
        // The request codes used in this file are 1 for the start, 2 for the end, 4 for search,
        // 1029 for the station list and 1028 for a via station.
        answerWith(detail, 1, (SelectStationActivity page) -> {
            assertEquals("添加起点站", text(page, R.id.cll_title));
            drag(page, 30.5123, 114.4011);
            // A start station has no waving toggle; the via page below shows it.
            assertEquals(View.GONE, page.findViewById(R.id.cll_is_waving_station).getVisibility());
            page.findViewById(R.id.cll_confirm).performClick();
        });
        // end: found by name on the search page
        detail.findViewById(R.id.cll_end_station).performClick();
        answerWith(detail, 2, (SelectStationActivity page) -> {
            page.findViewById(R.id.cll_search).performClick();
            // Nested cycle: the search page's result goes to the select page, which stays open
            // inside the outer act until confirm is clicked.
            answerWith(page, 4, (SearchStationActivity search) -> {
                ((EditText) search.findViewById(R.id.cll_search_key)).setText("体育");
                RecyclerView found = search.findViewById(R.id.cll_station_list);
                waitFor(() -> found.getAdapter().getItemCount() > 0);
                layout(found);
                // row matches by substring, so the row holding the full station name is clicked
                // even though the search key typed was shorter.
                row(found, "体育中心").performClick();
            });
            waitFor(() -> true);
            assertEquals("体育中心", text(page, R.id.cll_station_name));
            page.findViewById(R.id.cll_confirm).performClick();
        });
        assertTrue(detail.findViewById(R.id.next_btn).isEnabled());

        // a via station, added on the list page as a waving station
        detail.findViewById(R.id.cll_middle_station).performClick();
        answerWith(detail, 1029, (StationActivity stations) -> {
            // The station list is laid out so its footer exists before it is clicked.
            layout(stations.findViewById(R.id.swip_recy_view));
            stations.findViewById(R.id.add_station_footer).performClick();
            answerWith(stations, 1028, (SelectStationActivity page) -> {
                assertEquals("添加中途站", text(page, R.id.cll_title));
                drag(page, 30.5150, 114.4050);
                assertEquals(View.VISIBLE, page.findViewById(R.id.cll_is_waving_station).getVisibility());
                // a via station starts as a waving one; the toggle turns it off and on
                TextView waving = page.findViewById(R.id.cll_is_waving_station);
                // The toggle's state is read through its text colour: one click must change the
                // colour, and a second must bring back the first.
                int on = waving.getCurrentTextColor();
                waving.performClick();
                assertFalse(on == waving.getCurrentTextColor());
                waving.performClick();
                assertEquals(on, waving.getCurrentTextColor());
                page.findViewById(R.id.cll_confirm).performClick();
                Station via = shadowOf(page).getResultIntent().getParcelableExtra("action.station.entity");
                // The toggle was left on, so the returned station's JSON must carry isbeck 1.
                assertTrue(new Gson().toJson(via).contains("\"isbeck\":1"));
            });
            // Laid out again because the list has just gained the new station, which moves the
            // save footer.
            layout(stations.findViewById(R.id.swip_recy_view));
            stations.findViewById(R.id.save_station_footer).performClick();
        });
        // The detail page counts via stations; with one added it shows "1站".
        assertTrue(screenText(detail).contains("1站"));

        detail.findViewById(R.id.cll_line_type).performClick();
        // The type dialog is confirmed with its default choice, which the page then shows.
        dialog().findViewById(R.id.cll_user_sex_confirm).performClick();
        assertTrue(screenText(detail).contains("市内"));

        detail.findViewById(R.id.next_btn).performClick();
        SaveLineActivity save = next(detail, SaveLineActivity.class);
        assertEquals("体育中心", ((EditText) save.findViewById(R.id.end_name_line)).getText().toString());
        ((EditText) save.findViewById(R.id.start_name_line)).setText("科技园西");
        ((EditText) save.findViewById(R.id.notice_line)).setText("招手即停");
        save.findViewById(R.id.save_line_btn).performClick();
        // Saving does not return a result. It starts the manager with the .manager action and
        // finishes the save page.
        Intent[] back = {started(save, LineManagerActivity.class)};
        assertEquals(LineManagerActivity.class.getName() + ".manager", back[0].getAction());
        assertTrue(save.isFinishing());

        // The manager already open from the panel receives that start as a new intent, and the new
        // line is then awaited in its list.
        newIntent(lines, back[0]);
        View made = LineManagerTest.waitLine(lines, "科技园西-体育中心");
        assertEquals("招手即停", ((TextView) made.findViewById(R.id.line_notice)).getText().toString());
        made.findViewById(R.id.btn_delete).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        // Each check lays the list out again, because rows exist only after layout and the deleted
        // row has to drop out.
        waitFor(() -> {
            layout(lines.findViewById(R.id.recycler_view));
            return row(lines.findViewById(R.id.recycler_view), "科技园西-体育中心") == null;
        });
    }

    @Test
    public void aScheduledDriverSetsTimesAndSavesTheLineNamedByItsEnds() {
        PanelHostActivity panel = login("13900000001");
        panel.findViewById(R.id.cll_add_line).performClick();
        LineDetailActivity detail = next(panel, LineDetailActivity.class);
        // The scheduled driver's page has no line type.
        assertEquals(View.GONE, detail.findViewById(R.id.cll_line_type).getVisibility());
        // Each pair holds the end's view and the request code it asks with. The code also picks
        // the search word, 1 for the start and 2 for the end.
        for (int[] end : new int[][]{{R.id.cll_start_station, 1}, {R.id.cll_end_station, 2}}) {
            detail.findViewById(end[0]).performClick();
            answerWith(detail, end[1], (SelectStationActivity page) -> {
                page.findViewById(R.id.cll_search).performClick();
                answerWith(page, 4, (SearchStationActivity search) -> {
                    ((EditText) search.findViewById(R.id.cll_search_key)).setText(end[1] == 1 ? "医院" : "湖西");
                    RecyclerView found = search.findViewById(R.id.cll_station_list);
                    waitFor(() -> found.getAdapter().getItemCount() > 0);
                    layout(found);
                    // Takes the first search result, whatever its full name; the later name
                    // assertion shows which stations those are.
                    found.getChildAt(0).performClick();
                });
                page.findViewById(R.id.cll_confirm).performClick();
            });
        }
        // both times are needed before going on
        assertFalse(detail.findViewById(R.id.next_btn).isEnabled());
        detail.findViewById(R.id.cll_line_first_time).performClick();
        pickTime(dialog(), 7, 30);
        // One time alone still leaves next disabled.
        assertFalse(detail.findViewById(R.id.next_btn).isEnabled());
        detail.findViewById(R.id.cll_line_final_time).performClick();
        pickTime(dialog(), 18, 15);
        assertTrue(detail.findViewById(R.id.next_btn).isEnabled());

        detail.findViewById(R.id.next_btn).performClick();
        SaveLineForScheduledDriverActivity save = next(detail, SaveLineForScheduledDriverActivity.class);
        // The line name joins the start and end names with a hyphen, and with no via stations the
        // via field shows its none text.
        assertEquals("医院北站-湖西公园", text(save, R.id.cll_line_name));
        assertEquals("无", text(save, R.id.cll_middle_station));
        assertEquals("首班 07:30  末班 18:15", text(save, R.id.cll_first_final_time));
        save.findViewById(R.id.cll_save).performClick();
        // This save page starts the manager itself, so a new screen is built with next rather than
        // passing a new intent to an existing one.
        LineManagerActivity lines = next(save, LineManagerActivity.class);
        View made = LineManagerTest.waitLine(lines, "医院北站-湖西公园");
        made.findViewById(R.id.btn_delete).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> {
            layout(lines.findViewById(R.id.recycler_view));
            return row(lines.findViewById(R.id.recycler_view), "医院北站-湖西公园") == null;
        });
    }
}
