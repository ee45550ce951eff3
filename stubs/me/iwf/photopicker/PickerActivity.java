// Stand-in for the PhotoPicker library (me.iwf.photopicker), written from the app's calls.
package me.iwf.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Plain chooser over the device's images (MediaStore). Pick mode lists every image path; with a
 * limit of 1 a tap answers at once, otherwise rows are checked (up to the limit) and "完成"
 * answers. Review mode lists the given paths, all checked; unchecking removes one when deleting
 * is allowed. The answer is RESULT_OK with the paths under EXTRA_SELECTED; back = RESULT_CANCELED.
 * Needs a manifest entry.
 */
public class PickerActivity extends Activity {
    public static final String EXTRA_SELECTED = "SELECTED_PHOTOS";
    private static final String EXTRA_MAX = "picker.max";
    private static final String EXTRA_REVIEW = "picker.review";
    private static final String EXTRA_DELETE = "picker.delete";
    private static final String EXTRA_POSITION = "picker.position";

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;
    private int max;
    private boolean review;
    private boolean canDelete;

    public static Intent pick(Context context, int maxCount) {
        return new Intent(context, PickerActivity.class).putExtra(EXTRA_MAX, Math.max(1, maxCount));
    }

    public static Intent review(Context context, ArrayList<String> photos, boolean canDelete, int position) {
        return new Intent(context, PickerActivity.class).putExtra(EXTRA_REVIEW, true)
                .putStringArrayListExtra(EXTRA_SELECTED, photos)
                .putExtra(EXTRA_DELETE, canDelete).putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        review = getIntent().getBooleanExtra(EXTRA_REVIEW, false);
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        list = new ListView(this);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> answer());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        if (review) {
            ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
            if (given != null) {
                paths.addAll(given);
            }
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            canDelete = getIntent().getBooleanExtra(EXTRA_DELETE, false);
            show(android.R.layout.simple_list_item_multiple_choice);
            for (int i = 0; i < paths.size(); i++) {
                list.setItemChecked(i, true);
            }
            list.setSelection(getIntent().getIntExtra(EXTRA_POSITION, 0));
        } else {
            done.setVisibility(max == 1 ? View.GONE : View.VISIBLE);
            list.setChoiceMode(max == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
            list.setOnItemClickListener(this::onPick);
            loadImages();
        }
    }

    private void show(int rowLayout) {
        list.setAdapter(new ArrayAdapter<>(this, rowLayout, paths));
    }

    private void loadImages() {
        paths.clear();
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            requestPermissions(new String[]{Build.VERSION.SDK_INT >= 33
                    ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        show(max == 1 ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == 0) {
            loadImages();
        }
    }

    private void onPick(AdapterView<?> parent, View view, int position, long id) {
        if (max == 1) {
            answer();
        } else if (list.getCheckedItemCount() > max) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
        }
    }

    private void answer() {
        ArrayList<String> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if ((review && !canDelete) || (checked != null && checked.get(i))) {
                chosen.add(paths.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, chosen));
        finish();
    }
}
