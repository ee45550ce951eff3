/*
 * Tests the bus detail page. Each field row opens its own editor for a result, and each photo tile
 * opens a picker or a preview whose answer replaces the photos. Save uploads new photos, then
 * calls the server's save, then starts the bus list with the ".manager" action and finishes.
 * Results are handed back by hand with receiveResult, so the detail page's onActivityResult runs
 * with the editor's or picker's answer. The cases are: adding from the list, refusals for missing
 * fields and a duplicate plate, editing photos and plate, a save after a refusal, and uploads that
 * fail or answer with a web page.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.image.UploadUrls;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PickerActivity;

public class BusDetailTest extends BusScreens {

    /** Opens an editor row, types the text and confirms, handing the editor's answer back. */
    private static void edit(Activity detail, int row, int field, String text) {
        detail.findViewById(row).performClick();
        // The expected request code is 1 for the name row, 2 for the number row, and 3 for any
        // other row (the color row).
        ShadowActivity.IntentForResult asked = asked(detail, row == R.id.cll_bus_name_ly ? 1 : row == R.id.cll_bus_number_ly ? 2 : 3);
        // The editor class is read from the started intent, so one helper serves all three
        // editors.
        Activity editor = open(classOf(asked.intent), asked.intent);
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(R.id.cll_confirm).performClick();
        // The editor's own result code and intent go back to the detail page under the intent it
        // started.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The unchecked cast holds only for activity classes; a name that fails to load fails
            // the test as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the photo tile at the index and answers the picker (or preview) with the paths. */
    private static ShadowActivity.IntentForResult photos(Activity detail, int tile, ArrayList<String> paths) {
        RecyclerView pictures = detail.findViewById(R.id.cll_bus_pic);
        // Laying out first makes the tiles exist as children before getChildAt reads them.
        layout(pictures);
        // The adapter holds one tile per photo plus a last tile, so subtracting one gives the
        // number of photos. With one photo the count is 2 and photos is 1.
        int photos = pictures.getAdapter().getItemCount() - 1;
        pictures.getChildAt(tile).findViewById(R.id.cll_send_feed_picture).performClick();
        // Only the last tile expects request 21; any earlier tile expects 20. With no photos, tile
        // 0 is the last tile, so it expects 21.
        ShadowActivity.IntentForResult asked = asked(detail, tile == photos ? 21 : 20);
        // The answer is always RESULT_OK with the given paths under EXTRA_SELECTED, even when the
        // list is empty.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PickerActivity.EXTRA_SELECTED, paths));
        // A second layout shows the tiles as they are after the answer.
        layout(pictures);
        return asked;
    }

    private static String photo(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 PNG is written so the path points to a real image file that can be uploaded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static BusDetailActivity detail(Activity from, BusInfo2 bus) {
        Intent intent = new Intent(from, BusDetailActivity.class);
        // Without a bus extra, the page opens empty, as for a new bus.
        if (bus != null) {
            intent.putExtra("bus", bus);
        }
        return open(BusDetailActivity.class, intent);
    }

    @Test
    public void addABusWithAPhotoFromTheList() throws Exception {
        PanelHostActivity panel = login("13900000002");
        panel.findViewById(R.id.cll_bus_detail).performClick();
        BusManagerActivity list = next(panel, BusManagerActivity.class);
        // The rows are read only once the flipper shows its first child, which holds the list.
        waitFor(() -> ((android.widget.ViewFlipper) list.findViewById(R.id.view_flipper)).getDisplayedChild() == 0);
        layout(list.findViewById(R.id.recycler_view));
        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Activity detail = next(list, BusDetailActivity.class);

        edit(detail, R.id.cll_bus_name_ly, R.id.cll_bus_name, "比亚迪");
        edit(detail, R.id.cll_bus_number_ly, R.id.cll_bus_number, "鄂A·T8001");
        edit(detail, R.id.cll_bus_color_ly, R.id.cll_bus_color, "绿色");
        // No photos yet, so tile 0 is the last tile and the request is 21.
        assertEquals(21, photos(detail, 0, list(photo("front.png"))).requestCode);
        // One photo plus the last tile makes 2.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.cll_bus_pic)).getAdapter().getItemCount());

        // Exactly one upload is expected for the one new photo.
        int uploads = count("updImage");
        detail.findViewById(R.id.cll_save).performClick();
        Intent back = waitForStart(detail);
        assertEquals(uploads + 1, count("updImage"));
        assertEquals(BusManagerActivity.class.getName() + ".manager", back.getAction());
        assertTrue(detail.isFinishing());

        // the list, brought back to the front, shows the new bus with its uploaded photo
        newIntent(list, back);
        // Layout is redone on each poll because rows arrive only after the list request answers.
        waitFor(() -> {
            layout(list.findViewById(R.id.recycler_view));
            return row(list.findViewById(R.id.recycler_view), "鄂A·T8001") != null;
        });
        View row = row(list.findViewById(R.id.recycler_view), "鄂A·T8001");
        assertTrue(((TextView) row.findViewById(R.id.info_bus_tv)).getText().toString().startsWith("比亚迪"));
        row.findViewById(R.id.edit_btn).performClick();
        // The edit button starts the detail page with the saved bus. Its one image URL starts with
        // http, so the uploaded URL replaced the local file path.
        BusInfo2 saved = started(list, BusDetailActivity.class).getParcelableExtra("bus");
        assertEquals(1, saved.getImageUrls().size());
        assertTrue(saved.getImageUrls().get(0).startsWith("http"));

        // Deleting through the confirm dialog removes the bus this test added.
        row.findViewById(R.id.delete_btn).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> {
            layout(list.findViewById(R.id.recycler_view));
            return row(list.findViewById(R.id.recycler_view), "鄂A·T8001") == null;
        });
    }

    /** The list the page brings back after a save (the editors and pickers it started before are skipped). */
    private static Intent waitForStart(Activity activity) {
        return started(activity, BusManagerActivity.class);
    }

    @Test
    public void saveRefusesMissingFieldsAndTheServersNo() {
        PanelHostActivity panel = login("13708000011");
        BusDetailActivity detail = detail(panel, null);
        int saves = count("/bus/saveOrUpdate");
        // The checks run in the order name, number, color, and each refusal stops before any save
        // request, as the unchanged count below shows.
        detail.findViewById(R.id.cll_save).performClick();
        assertEquals("未设置车辆名", lastTip());
        edit(detail, R.id.cll_bus_name_ly, R.id.cll_bus_name, "宇通");
        detail.findViewById(R.id.cll_save).performClick();
        assertEquals("未设置车辆编号", lastTip());
        edit(detail, R.id.cll_bus_number_ly, R.id.cll_bus_number, "鄂A·B3033");
        detail.findViewById(R.id.cll_save).performClick();
        assertEquals("未设置车辆颜色", lastTip());
        assertEquals(saves, count("/bus/saveOrUpdate"));

        // a blank text keeps the editor's confirm off
        detail.findViewById(R.id.cll_bus_color_ly).performClick();
        Intent asked = started(detail, BusColorEditActivity.class);
        Activity editor = open(classOf(asked), asked);
        ((EditText) editor.findViewById(R.id.cll_bus_color)).setText("  ");
        // Text of only spaces keeps the editor's confirm button disabled.
        assertFalse(editor.findViewById(R.id.cll_confirm).isEnabled());

        // a plate another bus has is refused by the server, and the page stays
        edit(detail, R.id.cll_bus_color_ly, R.id.cll_bus_color, "白色");
        detail.findViewById(R.id.cll_save).performClick();
        // The server refuses this plate, and the page stays open instead of finishing.
        waitFor(() -> "该车牌号已存在".equals(lastTip()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void editingKeepsTheBusAndItsPhotos() throws Exception {
        PanelHostActivity panel = login("13708000012");
        // addBus first creates the bus on the server, so the list has a row to edit.
        addBus(panel, "金龙", "鄂A·T8002", "蓝色", 1);
        BusManagerActivity list = open(BusManagerActivity.class, new Intent(panel, BusManagerActivity.class).setAction(BusManagerActivity.class.getName() + ".manager"));
        waitFor(() -> {
            layout(list.findViewById(R.id.recycler_view));
            return row(list.findViewById(R.id.recycler_view), "鄂A·T8002") != null;
        });
        row(list.findViewById(R.id.recycler_view), "鄂A·T8002").findViewById(R.id.edit_btn).performClick();
        Activity detail = next(list, BusDetailActivity.class);
        String first = photo("a.png");
        photos(detail, 0, list(first));
        photos(detail, 1, list(photo("b.png")));
        // the preview hands back what is kept: the first photo removed
        assertEquals(20, photos(detail, 0, list(photo("b.png"))).requestCode);
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.cll_bus_pic)).getAdapter().getItemCount());
        edit(detail, R.id.cll_bus_number_ly, R.id.cll_bus_number, "鄂A·T8003");
        detail.findViewById(R.id.cll_save).performClick();
        newIntent(list, waitForStart(detail));
        waitFor(() -> {
            layout(list.findViewById(R.id.recycler_view));
            return row(list.findViewById(R.id.recycler_view), "鄂A·T8003") != null;
        });
        // The old plate no longer shows. With 2 items in the list, the edit changed the bus rather
        // than adding another.
        assertEquals(null, row(list.findViewById(R.id.recycler_view), "鄂A·T8002"));
        assertEquals(screenText(list), 2, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aSaveAfterARefusalKeepsEachPhotoOnce() {
        PanelHostActivity panel = login("13708000014");
        BusInfo2 bus = new BusInfo2();
        bus.setBrand("宇通");
        bus.setBusNo("鄂A·B3033");
        bus.setColor("白色");
        // The bus starts with one remote image URL and a plate that the server refuses.
        bus.setImageUrls(list("http://127.0.0.1/bus.png"));
        BusDetailActivity detail = detail(panel, bus);
        // The first save is refused with the duplicate-plate tip.
        detail.findViewById(R.id.cll_save).performClick();
        waitFor(() -> "该车牌号已存在".equals(lastTip()));
        edit(detail, R.id.cll_bus_number_ly, R.id.cll_bus_number, "鄂A·B3099");
        detail.findViewById(R.id.cll_save).performClick();
        // With a new plate, the second save goes through and the list opens.
        BusManagerActivity buses = next(detail, BusManagerActivity.class);
        waitFor(() -> {
            layout(buses.findViewById(R.id.recycler_view));
            return row(buses.findViewById(R.id.recycler_view), "鄂A·B3099") != null;
        });
        row(buses.findViewById(R.id.recycler_view), "鄂A·B3099").findViewById(R.id.edit_btn).performClick();
        BusInfo2 saved = started(buses, BusDetailActivity.class).getParcelableExtra("bus");
        // Exactly one URL: the retry did not add the image a second time.
        assertEquals(list("http://127.0.0.1/bus.png"), saved.getImageUrls());
    }

    @Test
    public void aFailedUploadSavesNothing() throws Exception {
        PanelHostActivity panel = login("13708000013");
        BusDetailActivity detail = detail(panel, null);
        edit(detail, R.id.cll_bus_name_ly, R.id.cll_bus_name, "宇通");
        edit(detail, R.id.cll_bus_number_ly, R.id.cll_bus_number, "鄂A·T8004");
        edit(detail, R.id.cll_bus_color_ly, R.id.cll_bus_color, "白色");
        // An empty selection gives the "没有选择图片" tip.
        photos(detail, 0, new ArrayList<>());
        assertEquals("没有选择图片", lastTip());
        // The path points to a file that was never written, so the upload fails, and the unchanged
        // save count shows save was never called.
        photos(detail, 0, list(new File(app().getCacheDir(), "gone.png").getPath()));
        int saves = count("/bus/saveOrUpdate");
        detail.findViewById(R.id.cll_save).performClick();
        waitFor(() -> "上传图片失败".equals(lastTip()));
        assertEquals(saves, count("/bus/saveOrUpdate"));

        // an answer that is no JSON (here a web page) is a failed upload too
        String uploadUrl = UploadUrls.uploadImageUrl;
        // The static upload URL is pointed at a page that answers with something other than JSON.
        // The finally block restores it for later tests.
        UploadUrls.uploadImageUrl = "http://api.busapp.example/web/notices";
        try {
            photos(detail, 0, list(photo("page.png")));
            // Clearing the recorded toasts keeps the earlier identical failure tip from satisfying
            // the wait.
            ShadowToast.reset();
            detail.findViewById(R.id.cll_save).performClick();
            waitFor(() -> "上传图片失败".equals(lastTip()));
        } finally {
            UploadUrls.uploadImageUrl = uploadUrl;
        }
        assertEquals(saves, count("/bus/saveOrUpdate"));
    }
}
