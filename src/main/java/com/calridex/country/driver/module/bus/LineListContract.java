/*
 * Presenter contract for the line list screen: creation and new intents, loading lines, title and
 * mode, back handling, and per-line actions taking both position and Line.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import com.calridex.country.driver.api.model.Line;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface LineListContract extends Presenter<LineListView> {

    void onCreate(Intent intent);

    void openLineCreate();

    void onNewIntent(Intent intent);

    void setDefaultLineAt(int position, Line line);

    void deleteLineAt(int position, Line line);

    void setLineChecked(Line line, int position, boolean checked);

    void editLineAt(int position, Line line);

    void loadLines();

    String getTitle();

    int getMode();

    void onBack();
}
