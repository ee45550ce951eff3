/*
 * Lets the user search stations by name and returns the chosen station to the calling activity.
 * Each change in the search text starts a quiet presenter search, and the search button starts a
 * regular one. Results from either path come back through showSearchResults into the adapter.
 * Tapping a station puts it into the result intent with BusIntents and closes the screen.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.module.bus.adapter.StationSearchAdapter;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.ArrayList;
import java.util.List;

public class SearchStationActivity extends PresenterActivity<SearchPresenter> implements SearchView, View.OnClickListener {

    private EditText searchKeyEdit;
    private StationSearchAdapter stationAdapter;
    private RecyclerView stationList;

    @Override
    protected SearchPresenter createPresenter2() {
        // This activity is passed as the presenter's SearchView.
        return new SearchPresenterImpl(this);
    }

    @Override
    public void showError(String msg) {
        TipToast.show2(this, msg);
    }

    @Override
    public void onClick(View v) {
        // Back closes without setting a result, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.cll_back) {
            finish();
        } else if (v.getId() == R.id.cll_search) {
            // Unlike the typing path, the button sends the untrimmed text to the presenter even
            // when it is empty.
            presenter.searchStations(searchKeyEdit.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_search_station);
        stationList = (RecyclerView) ViewUtils.findById(this, R.id.cll_station_list);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        stationList.setLayoutManager(lm);
        stationAdapter = new StationSearchAdapter(this);
        stationList.setAdapter(stationAdapter);
        stationAdapter.setListener(new StationSearchAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(Station station) {
                returnStation(station);
            }
        });
        searchKeyEdit = (EditText) ViewUtils.findById(this, R.id.cll_search_key);
        searchKeyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Clearing the field empties the list locally without calling the presenter. Any
                // other change, such as each letter typed, starts another quiet search.
                if (TextUtils.isEmpty(text.toString())) {
                    showSearchResults(new ArrayList<Station>());
                } else {
                    presenter.searchStationsQuietly(text.toString());
                }
            }
        });
        // Both buttons go to onClick, which tells them apart by id.
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_search);
    }

    @Override
    public void showSearchResults(List<Station> stations) {
        stationAdapter.setStations(stations);
    }

    /**
     * Sets RESULT_OK with the station in the intent and finishes, so the caller gets the station
     * in its activity result.
     */
    private void returnStation(Station station) {
        Intent result = new Intent();
        BusIntents.putStation(result, station);
        setResult(RESULT_OK, result);
        finish();
    }
}
