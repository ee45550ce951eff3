/*
 * Shows a bus's name, number, color and photos, and lets the user edit each field or save. The
 * activity only displays and forwards taps; BusEditPresenter holds the logic. The presenter fills
 * the fields through the setBus* and setPhotos callbacks and shows or hides the saving dialog
 * through showLoading and hideLoading. onCreate binds every view and the adapter before
 * presenter.onCreate receives the launching intent, because the presenter may call back into them
 * at once. Results from child screens reach the presenter only when they return RESULT_OK, keyed
 * by request code.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.module.bus.adapter.BusPictureAdapter;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

public class BusDetailActivity extends PresenterActivity<BusEditContract> implements
        BusEditView, View.OnClickListener, BusPictureAdapter.OnPictureClickListener {

    private TextView nameText;
    private TextView numberText;
    private TextView colorText;

    private RecyclerView picList;
    /**
     * Holds the photo strings passed to setPictures and reports taps back through this activity's
     * onPictureClick.
     */
    private BusPictureAdapter picAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected BusEditContract createPresenter2() {
        return new BusEditPresenter(this);
    }

    @Override
    public void setBusName(String name) {
        nameText.setText(name);
    }

    @Override
    public void setBusNumber(String number) {
        numberText.setText(number);
    }

    @Override
    public void setBusColor(String color) {
        colorText.setText(color);
    }

    @Override
    public void setPhotos(List<String> photos) {
        picAdapter.setPictures(photos);
    }

    @Override
    public void onPictureClick(int index) {
        // Passes the tapped index on unchanged, and the presenter decides what to do with it.
        presenter.onPhotoClick(index);
    }

    @Override
    public void showMessage(String message) {
        TipToast.show2(this, message);
    }

    @Override
    public void showLoading(String message) {
        // The message argument is not used here. The dialog shows the text set once in onCreate.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results stop here, so the presenter's onActivityResult sees only results that
        // came back with RESULT_OK.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cll_back) {
            finish();
        } else if (view.getId() == R.id.cll_bus_name_ly) {
            presenter.onNameClick();
        } else if (view.getId() == R.id.cll_bus_number_ly) {
            presenter.onNumberClick();
        } else if (view.getId() == R.id.cll_bus_color_ly) {
            presenter.onColorClick();
        } else if (view.getId() == R.id.cll_save) {
            presenter.onSaveClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_bus_detail);
        nameText = (TextView) ViewUtils.findById(this, R.id.cll_bus_name);
        numberText = (TextView) ViewUtils.findById(this, R.id.cll_bus_number);
        colorText = (TextView) ViewUtils.findById(this, R.id.cll_bus_color);
        picList = (RecyclerView) ViewUtils.findById(this, R.id.cll_bus_pic);
        // Three photos per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        picList.setLayoutManager(layoutManager);
        picAdapter = new BusPictureAdapter(this, this);
        picList.setAdapter(picAdapter);
        // Built once and reused for every save. showLoading and hideLoading only show and dismiss
        // this same instance.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在保存");
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_bus_name_ly, R.id.cll_bus_number_ly,
                R.id.cll_bus_color_ly, R.id.cll_save);
        presenter.onCreate(getIntent());
    }


}
