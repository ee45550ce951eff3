/*
 * Runs the driver's responsive-bus screen, switching between an order page and a bus-selection
 * layout with area and licence dropdowns, plus a side drawer with driver details and menu actions.
 * It is the view of a presenter pair. onCreate binds the views, wires the listeners and passes the
 * launch intent to the presenter, which calls back the show methods to fill lists, switch pages
 * and report errors. User actions run the other way, as presenter calls. selectedArea and
 * selectedLicense hold the current choice, set by a list click or by showBusSelection, and
 * startWork receives them. onClick first closes any open dropdown before handling other buttons.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.country.driver.route.GeoUtils;
import com.calridex.country.driver.responsiveBus.customView.OrderPage;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.DisplayUtils;
import dev.calnotia.androidkit.utils.KeyboardUtils;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

import java.util.List;

public class ResponsiveBusPanelHostActivity extends PresenterActivity<OrderPanelView> implements OrderPanelPresenter, View.OnClickListener {
    static {
        String tag = "zhangsan" + ResponsiveBusPanelHostActivity.class.getSimpleName();
    }

    private OrderPage startWorkLayout;
    private ViewGroup selectBusLayout;
    private DrawerLayout drawerLayout;
    private TextView nickNameText;
    private TextView telText;
    private ListView licenseList;
    private ListView areaList;
    private LinearLayout licenseLayout;
    private LinearLayout areaLayout;
    private TextView confirmAreaText;
    private EditText confirmLicenseEdit;
    private TextView dateText;
    private TextView dateHourText;
    private TextView doneText;
    private TextView workOperateText;
    private ImageView areaIcon;
    private ImageView licenseIcon;
    /**
     * Both fields stay null until a list item is clicked or showBusSelection receives non-null
     * values. startWork receives them even when they are null.
     */
    private AreaInfo selectedArea;
    private BusInfo selectedLicense;

    private void initListeners() {
        // The licence field starts disabled. Only the "all licences" click enables it for manual
        // typing.
        confirmLicenseEdit.setEnabled(false);
        // Returning false for these actions leaves the default IME handling in place after the
        // buses are queried. Any other action id returns true, which consumes it.
        confirmLicenseEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_NULL) {
                presenter.queryUsableBuses(false, true, textView.getText());
                return false;
            }
            return true;
        });
        confirmLicenseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing alone does nothing unless the field was enabled by choosing manual
                // licence entry. Setting the text programmatically while the field is disabled
                // (setColoredText) therefore never queries the buses.
                if (!TextUtils.isEmpty(editable) && confirmLicenseEdit.isEnabled())
                    presenter.queryUsableBuses(false, true, editable);
            }
        });
        startWorkLayout.setOrderPageListener(new OrderPage.OrderPageListener() {
            @Override
            public void onPersonalEnter() {
                drawerLayout.openDrawer(Gravity.START);
            }

            @Override
            public void onErrorRetry() {
                presenter.refreshList();
            }

            @Override
            public void onRecoverOrder(long orderId) {
                presenter.recoverOrder(orderId);
            }

            @Override
            public void onOrderDetail(BusOrder order) {
                presenter.showOrderDetail(order);
            }

            @Override
            public void onOrderAction(long orderId, int action) {
                presenter.updateOrderStatus(orderId, action);
            }

            // Selecting a tab makes it the current page, and its orders are queried at once.
            @Override
            public void onTabSelected(int position) {
                presenter.setCurrentPage(position);
                presenter.queryCurrentOrders();
            }
        });
    }

    private void initViews() {
        startWorkLayout = findViewById(R.id.cll_start_work_layout);
        selectBusLayout = findViewById(R.id.cll_select_bus_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        nickNameText = findViewById(R.id.cll_user_nick_name);
        telText = findViewById(R.id.cll_user_tel);
        licenseList = findViewById(R.id.cll_select_bus_license_lv);
        areaList = findViewById(R.id.cll_select_area_lv);
        licenseLayout = findViewById(R.id.cll_select_bus_license_layout);
        areaLayout = findViewById(R.id.cll_select_area_layout);
        confirmAreaText = findViewById(R.id.cll_confirm_area);
        confirmLicenseEdit = findViewById(R.id.cll_confirm_license);
        dateText = findViewById(R.id.cll_responsive_bus_date);
        dateHourText = findViewById(R.id.cll_responsive_bus_date_hour);
        doneText = findViewById(R.id.cll_bus_order_done);
        workOperateText = findViewById(R.id.cll_user_work_operate);
        areaIcon = findViewById(R.id.cll_area_ic);
        licenseIcon = findViewById(R.id.cll_license_ic);

        // The day and hour strings come from the current time, formatted with resource patterns.
        String date = GeoUtils.formatCurrentTime(getString(R.string.cll_responsive_time_pattern_day));
        String hour = GeoUtils.formatCurrentTime(getString(R.string.cll_responsive_time_pattern_hour));
        dateText.setText(date);
        // The hour pattern must produce digits only, or parseInt throws. For example, "09" gives
        // 9, which selects morning, and "14" selects afternoon.
        int time = Integer.parseInt(hour);
        dateHourText.setText(getString(time < 12 ? R.string.cll_responsive_time_pattern_morning : R.string.cll_responsive_time_pattern_afternoon));
        // An empty ViewStub is added as a header to each list. Header rows shift list
        // positions by one, but the adapters attach their own click listeners per row, so adapter
        // indices stay unaffected.
        areaList.addHeaderView(new ViewStub(this));
        licenseList.addHeaderView(new ViewStub(this));
    }

    /**
     * This method is also used on the licence EditText, which is a TextView. Each value it sets is
     * shown in bold with a fixed colour.
     */
    private void setColoredText(TextView textView, String text) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, com.amap.api.navi.R.color.f_c_1));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void showWorkStatus(boolean working) {
        // The button text offers the opposite of the current state: stop while working, start
        // otherwise.
        workOperateText.setText(getString(working ? R.string.cll_responsive_bus_stop_work : R.string.cll_responsive_bus_start_work));
    }

    @Override
    public void showDriverInfo(DriverProfile driverInfo) {
        // Only the first character of the driver name is shown, inserted into the nick-name format
        // string. An empty name leaves the nick-name text blank.
        String driverName = driverInfo.getDriverName();
        nickNameText.setText(TextUtils.isEmpty(driverName) ? "" : getResources().getString(R.string.cll_responsive_bus_driver_nick_name, driverName.charAt(0)));
        telText.setText(driverInfo.getPhone());
    }

    @Override
    public void openMap(DriverProfile driverInfo, BusOrder clickedOrder, List<BusOrder> orders) {
        ResponsiveBusIntents.openResponsiveMap(this, driverInfo, clickedOrder, orders);
    }

    @Override
    public void showRouteStops(List<GeoPoint> route, List<RouteStop> stops) {
        startWorkLayout.updateData(route, stops);
    }

    @Override
    public void showErrorMessage(String msg) {
        startWorkLayout.showErrorPage(msg);
    }

    /**
     * 填充区域和车牌选择列表
     *
     * @param areaInfoList 区域List
     * @param busesList    车牌List
     */
    @Override
    public void showBusList(List<AreaInfo> areaInfoList, List<BusInfo> busesList) {
        // Raw adapter types are used, so each listener gets an Object and casts it to the list's
        // element type.
        LicenseListAdapter areaAdapter = new LicenseListAdapter(areaInfoList, this);
        areaAdapter.setOnItemSelectListener(item -> {
            selectedArea = (AreaInfo) item;
            setColoredText(confirmAreaText, ((AreaInfo) item).getName());
            // Choosing an area closes its dropdown, but the arrow icon keeps its rotation.
            areaLayout.setVisibility(View.GONE);
        });
        // Lists with fewer than 6 items wrap their content. Lists with 6 or more are capped at
        // 305dp and scroll; for example, 5 areas wrap and 6 are capped.
        if (areaInfoList.size() < 6) {
            areaList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            areaList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 305)));
        }
        areaList.setAdapter(areaAdapter);
        LicenseListAdapter licenseAdapter = new LicenseListAdapter(busesList, this);
        licenseAdapter.setOnItemSelectListener(item -> {
            selectedLicense = (BusInfo) item;
            // Disabling the field before its text is set keeps afterTextChanged from querying
            // buses for a licence picked from the list.
            confirmLicenseEdit.setEnabled(false);
            setColoredText(confirmLicenseEdit, ((BusInfo) item).getLicense());
            licenseLayout.setVisibility(View.GONE);
        });
        if (busesList.size() < 6) {
            licenseList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            licenseList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 305)));
        }
        licenseList.setAdapter(licenseAdapter);
    }

    @Override
    protected OrderPanelView createPresenter2() {
        return new PanelHostPresenter(this);
    }

    @Override
    public void showHistoryCount(int count) {
        // A count of zero shows the no-history text. Any other count is inserted into the history
        // format.
        if (count == 0) {
            doneText.setText(getString(R.string.cll_responsive_no_history_order));
            doneText.setTextColor(ContextCompat.getColor(this, com.amap.api.navi.R.color.f_c_1));
        } else {
            doneText.setText(getString(R.string.cll_responsive_history_order, count));
            doneText.setTextColor(ContextCompat.getColor(this, com.amap.api.navi.R.color.c_1_d));
        }
    }

    @Override
    public void showMessage(String msg) {
        TipToast.show2(this, msg);
    }

    public void rotateArrow(ImageView imageView, boolean flag) {
        // An open dropdown points its arrow at 90 degrees, and a closed one at 0.
        imageView.setRotation(flag ? 90f : 0f);

    }

    @Override
    public void showLicenseList() {
        areaLayout.setVisibility(View.GONE);
        licenseLayout.setVisibility(View.VISIBLE);
        rotateArrow(areaIcon, false);
        rotateArrow(licenseIcon, true);
    }

    @Override
    public void showBusSelection(AreaInfo areaInfo, BusInfo busInfo) {
        // The previous selection is replaced only when both values are non-null. The page switch
        // and history query happen either way.
        if (areaInfo != null && busInfo != null) {
            selectedArea = areaInfo;
            selectedLicense = busInfo;
            setColoredText(confirmAreaText, areaInfo.getName());
            setColoredText(confirmLicenseEdit, selectedLicense.getLicense());
        }
        startWorkLayout.setVisibility(View.GONE);
        selectBusLayout.setVisibility(View.VISIBLE);
        // The history count is requested for the current time, formatted with the full time
        // pattern.
        presenter.queryHistoryCount(GeoUtils.formatCurrentTime(getString(R.string.cll_responsive_time_pattern)));
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void showOrderList(List<BusOrder> orders, int page) {
        startWorkLayout.showOrders(orders, page);
    }

    @Override
    public void showOrderPage() {
        startWorkLayout.setVisibility(View.VISIBLE);
        selectBusLayout.setVisibility(View.GONE);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showAreaList() {
        areaLayout.setVisibility(View.VISIBLE);
        licenseLayout.setVisibility(View.GONE);
        rotateArrow(areaIcon, true);
        rotateArrow(licenseIcon, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 must match the code used when the child screen was started. Only a
        // successful result queries the orders again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            presenter.queryCurrentOrders();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every click hides the keyboard and disables the licence field. The field then goes back
        // to the selected licence or is cleared, discarding any manual typing.
        KeyboardUtils.hideSoftInput(confirmLicenseEdit);
        confirmLicenseEdit.setEnabled(false);
        if (null != selectedLicense) {
            setColoredText(confirmLicenseEdit, selectedLicense.getLicense());
        } else {
            confirmLicenseEdit.setText(null);
        }

        // While the licence dropdown is open, a click only closes it. A click on the area header
        // also opens the area dropdown instead.
        if (licenseLayout.getVisibility() == View.VISIBLE) {
            if (id == R.id.cll_confirm_area_layout) {
                areaLayout.setVisibility(View.VISIBLE);
                rotateArrow(areaIcon, true);
            }
            licenseLayout.setVisibility(View.GONE);
            rotateArrow(licenseIcon, false);
        } else if (areaLayout.getVisibility() == View.VISIBLE) {
            // Here "all licences" enables the field and queries buses, but unlike the branch below
            // it neither clears the text nor shows the keyboard.
            if (id == R.id.cll_select_license_all) {
                confirmLicenseEdit.setEnabled(true);
                presenter.queryUsableBuses(false, true, null);
            }
            areaLayout.setVisibility(View.GONE);
            rotateArrow(areaIcon, false);
        } else {
            if (id == R.id.cll_responsive_bus_start_work) {
                presenter.startWork(selectedArea, selectedLicense);
            } else if (id == R.id.cll_user_portrait_ic || id == R.id.cll_user_portrait_Layout) {
                drawerLayout.openDrawer(Gravity.START);
            } else if (id == R.id.cll_user_work_operate) {
                // Work is toggled only while the order page is visible. The drawer closes in
                // either case.
                if (startWorkLayout.getVisibility() == View.VISIBLE)
                    presenter.toggleWork();
                drawerLayout.closeDrawer(Gravity.START);
            } else if (id == R.id.cll_user_query_order) {
                presenter.openHistoryOrders();
            } else if (id == R.id.cll_user_user_agreement) {
                presenter.showUserAgreement();
            } else if (id == R.id.cll_user_off_login) {
                presenter.logout();
            } else if (id == R.id.cll_select_license_all) {
                // The field is enabled before it is cleared. Clearing triggers afterTextChanged
                // with empty text, which does not query, so the query is made explicitly just
                // after.
                confirmLicenseEdit.setEnabled(true);
                confirmLicenseEdit.setText(null);
                KeyboardUtils.showSoftInput(this);
                presenter.queryUsableBuses(false, true, null);
            } else if (id == R.id.cll_confirm_area_layout) {
                // The area header uses the opposite flags from the licence queries: true, false,
                // null.
                presenter.queryUsableBuses(true, false, null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_responsive_bus_panel_host);
        initViews();
        initListeners();
        // The two "empty" ids have no branch of their own. Clicking them closes an open dropdown
        // and otherwise does nothing.
        ViewUtils.setOnClickListeners(this, this, R.id.cll_user_portrait_ic, R.id.cll_user_portrait_Layout,
                R.id.cll_responsive_bus_start_work, R.id.cll_user_work_operate,
                R.id.cll_user_query_order, R.id.cll_user_user_agreement, R.id.cll_user_off_login,
                R.id.cll_select_bus_license_empty, R.id.cll_confirm_area_layout, R.id.cll_select_area_empty, R.id.cll_select_license_all);
        // The intent goes to the presenter only after every view and listener is ready, because
        // its callbacks write to those views.
        presenter.launchIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The OrderPage gets the activity's resume, pause and destroy events in step with the
        // activity.
        startWorkLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startWorkLayout.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startWorkLayout.onDestroy();
    }
}
