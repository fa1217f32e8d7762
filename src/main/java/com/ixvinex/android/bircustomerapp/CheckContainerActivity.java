/*
 * Looks up a container by a typed or scanned ID through a SOAP web service and shows its type, its
 * next pickup day and its distance from the device. From there the user can order an emptying or
 * load a list of related containers. A lookup task fills lat, lon and product; the distance
 * display and the order task then read those fields, while two location listeners copy each fix
 * into the one shared mLastLocation. Screen state lives in view visibility: the tasks, the back
 * key and the click handlers toggle the single-container panel, the search list and the send
 * button. Each web call runs in its own AsyncTask, takes login data from string resources, wraps
 * its fields in a "Request" object and reports failure through an error string that is empty on
 * success. A confirmed order disables the send button until the order task ends and, on success,
 * opens ReceiptActivity.
 */
package com.ixvinex.android.bircustomerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ixvinex.android.bircustomerapp.customviews.CustomDialog;
import com.ixvinex.android.bircustomerapp.customviews.SearchAdapter;
import com.ixvinex.android.bircustomerapp.helpers.BarcodeScanner2Helper;
import com.ixvinex.android.bircustomerapp.helpers.BarcodeScannerHelper;
import com.ixvinex.android.bircustomerapp.helpers.Helper;
import com.ixvinex.android.bircustomerapp.helpers.LocalWebserviceHelper;
import com.ixvinex.android.bircustomerapp.helpers.WebserviceHelper;
import com.ixvinex.android.bircustomerapp.objects.ContainerObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class CheckContainerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Container coordinates as text from the last GetContainerInfo reply; while either is null or
     * empty, updateGUIWithDistanceInfo does nothing. The order task sends them unchanged as Lat
     * and Long.
     */
    String lat;
    String lon;
    /**
     * Product id from the last GetContainerInfo reply, forwarded as ProductId when an emptying is
     * ordered.
     */
    String product;

    EditText etContainerId;
    EditText etDescription;
    ImageButton iBtnScanBarcode;
    ImageButton iBtnFindAllOnAddress;

    RelativeLayout llContainerIds;
    RelativeLayout rlContainerId;
    RelativeLayout rlContainerInfo;
    RelativeLayout rlMain;
    RelativeLayout rlSearchList;
    RelativeLayout rlSearchListSelect;
    /**
     * Null until the first related-containers lookup succeeds, so the list attached in onCreate
     * starts without an adapter.
     */
    private SearchAdapter searchAdapter;
    /**
     * Rebuilt on the background thread of each related-containers lookup and handed to a fresh
     * SearchAdapter in onPostExecute.
     */
    private ArrayList<ContainerObject> searchArrayList;

    Helper helper;
    ImageView ivIcon;
    TextView tvContainerIdNumber;
    TextView tvContainerType;
    TextView tvDescriptionHeader;
    TextView tvDistance;
    TextView tvNextEmptyingDay;
    Button btnSelect;
    ListView lvSearch;

    /**
     * Shared by both listeners. Each listener constructor replaces it, so after the field
     * initializers run it is the object made for the network provider, and every fix from either
     * provider is copied into it with set. Until the first fix, its latitude and longitude are 0.
     */
    Location mLastLocation;
    /**
     * The most recent wait-for-GPS dialog; the next location fix dismisses it.
     */
    ProgressDialog gpsDialog;

    /**
     * Distance in whole metres as text, produced in updateGUIWithDistanceInfo from a float.
     */
    private String distanceToContainer;

    private static final String TAG = "BOOMBOOMTESTGPS";
    /**
     * Minimum time in milliseconds and minimum movement in metres between updates, passed to
     * requestLocationUpdates for both providers.
     */
    private static final int LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 10f;

    private LocationManager mLocationManager = null;
    Button btnSendOrder;
    TextView toolbarSubTitle;

    /**
     * Index 0 listens to GPS and index 1 to the network provider; setupGPS picks them by index, so
     * the order matters. Building these two listeners is also what first sets mLastLocation.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Reads the system location mode. A missing setting is treated as off, and any mode other than
     * LOCATION_MODE_OFF counts as on.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Receives fixes from one provider; only onLocationChanged does real work, and the other
     * callbacks just log.
     */
    private class LocationListener implements android.location.LocationListener {
        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e(TAG, "onLocationChanged: " + location);
            // The wait dialog is dismissed before the fix is copied and the distance recomputed,
            // because the recomputation may open a new wait dialog when the distance is still out
            // of range.
            if (gpsDialog != null) {
                gpsDialog.dismiss();
            }
            mLastLocation.set(location);
            updateGUIWithDistanceInfo();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * Registers the network listener first and the GPS listener second, each in its own try. A
     * missing permission or an absent provider on one therefore does not stop the other. A
     * non-null manager afterwards is what updateGUIWithDistanceInfo takes as the sign that updates
     * were requested.
     */
    private void setupGPS() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    /**
     * Unregisters both listeners; each failure is only logged, so every listener is still tried.
     */
    private void removeGPS() {
        if (mLocationManager != null) {
            for (LocationListener locationListener : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(locationListener);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    /**
     * Needs coordinates from a lookup. The first call without a location manager starts updates
     * and waits for a fix instead of measuring from the 0,0 placeholder. Later calls first recheck
     * the system location switch, and only then measure from the last fix to the container.
     */
    private void updateGUIWithDistanceInfo() {
        if (lat != null && lon != null && !lat.equals("") && !lon.equals("")) {
            if (mLocationManager == null) {
                setupGPS();
                showWaitForGPSDialog();
            } else {
                if (!isLocationEnabled(this)) {
                    // Location was switched off after start; the dialog sends the user to settings
                    // and ends the activity.
                    reportLocationTurnedOff();
                } else {
                    float[] dist = new float[1];
                    Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(), Double.valueOf(lat), Double.valueOf(lon), dist);
                    // Rounds to whole metres while keeping the float; the string steps below then
                    // strip the fraction.
                    dist[0] = Math.round(dist[0]);
                    TextView tvDistance = findViewById(R.id.tvDistance);

                    // Example: 1234.4 rounds to 1234.0, Arrays.toString gives "[1234.0]", removing
                    // the brackets leaves "1234.0", and splitting at the first dot keeps "1234".
                    distanceToContainer = Arrays
                            .toString(dist)
                            .replace("[", "")
                            .replace("]", "")
                            .split("\\.", 2)[0];
                    try {
                        // A value above 2,000,000 metres, or text that does not parse as an
                        // integer, opens the wait dialog instead of updating the text, so the
                        // previous distance stays shown.
                        if (Integer.parseInt(distanceToContainer) > 2000000) {
                            showWaitForGPSDialog();
                        } else {
                            tvDistance.setText(distanceToContainer + " meter");
                        }
                    } catch (Exception e) {
                        showWaitForGPSDialog();
                    }
                }
            }
        }
    }

    /**
     * Indeterminate progress dialog with no title, kept in gpsDialog so that onLocationChanged can
     * dismiss it.
     */
    private void showWaitForGPSDialog() {
        gpsDialog = ProgressDialog.show(CheckContainerActivity.this, "", getString(R.string.waiting_for_GPS), true);
    }

    /**
     * The OK button opens the system location settings and finishes this activity.
     */
    private void reportLocationTurnedOff() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(CheckContainerActivity.this);
        builder
                .setTitle(getString(R.string.fail))
                .setMessage(getString(R.string.the_app_needs_to_use_location))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    finish();
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        helper = new Helper();

        setContentView(R.layout.activity_check_container);
        Helper.setupToolBar(this, R.id.toolbar, 0xff202020, 0xff202020);

        toolbarSubTitle = findViewById(R.id.toolbar_sub_title);
        toolbarSubTitle.setText(String.format(getString(R.string.version), BuildConfig.VERSION_NAME));

        rlContainerId = findViewById(R.id.rlContainerId);
        rlContainerInfo = findViewById(R.id.rlContainerInfo);
        llContainerIds = findViewById(R.id.llContainerIds);
        etContainerId = findViewById(R.id.etContainerId);
        // The ID field starts empty; find-all, the lookups and back handling all read or reset
        // this one field.
        etContainerId.setText("");
        etDescription = findViewById(R.id.etDescription);
        iBtnScanBarcode = findViewById(R.id.iBtnScanBarcode);
        ivIcon = findViewById(R.id.ivIcon);
        lvSearch = findViewById(R.id.lvSearch);
        tvContainerType = findViewById(R.id.tvContainerType);
        tvDescriptionHeader = findViewById(R.id.tvDescriptionHeader);
        tvNextEmptyingDay = findViewById(R.id.tvNextEmptyingDay);
        tvDistance = findViewById(R.id.tvDistance);
        tvContainerIdNumber = findViewById(R.id.tvContainerIdNumber);
        btnSendOrder = findViewById(R.id.btnSendOrder);
        btnSelect = findViewById(R.id.btnSelect);
        iBtnFindAllOnAddress = findViewById(R.id.iBtnFindAllOnAddress);

        ivIcon.setBackgroundResource(R.drawable.icon_bir);
        rlMain = findViewById(R.id.rlMain);
        rlSearchList = findViewById(R.id.rlSearchList);
        rlSearchListSelect = findViewById(R.id.rlSearchListSelect);
        rlContainerInfo.setVisibility(View.GONE);
        iBtnFindAllOnAddress.setVisibility(View.GONE);
        iBtnFindAllOnAddress.setOnClickListener(this);

        btnSendOrder.setOnClickListener(this);
        iBtnScanBarcode.setOnClickListener(this);

        etContainerId.setInputType(InputType.TYPE_CLASS_NUMBER);

        lvSearch.setOnItemClickListener(this);
        // searchAdapter is still null here; the related-containers task later attaches a real
        // adapter.
        lvSearch.setAdapter(searchAdapter);

        // With location off, no listener is registered and the settings dialog is shown instead.
        if (!isLocationEnabled(this)) {
            reportLocationTurnedOff();
        } else {
            if (Helper.requestPermissions(CheckContainerActivity.this)) {
                setupGPS();
            }
        }
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // removeGPS unregisters both listeners, so the location manager stops delivering fixes to
        // this activity once it is destroyed.
        super.onDestroy();
        removeGPS();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        // if search fields are already visible then go back to main else exit app.
        if (rlContainerInfo.getVisibility() == View.VISIBLE) {
            // Clearing the ID and hiding the send button return the screen to an empty entry
            // state.
            etContainerId.setText("");
            rlContainerInfo.setVisibility(View.GONE);
            btnSendOrder.setVisibility(View.GONE);
        } else {
            // With the info panel hidden, an open search list is closed and the single-container
            // panel shown again. Only when neither is visible does back finish the activity.
            if (rlSearchList.getVisibility() == View.VISIBLE) {
                hideSearchList();
                showSingleContainerInfo();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        boolean granted = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            setupGPS();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(CheckContainerActivity.this);
            builder.setTitle(getString(R.string.fail))
                    .setMessage(getString(R.string.the_app_needs_all_permissions_to_be_granted))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    });

            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onClick(final View v) {
        // The keyboard is hidden before any branch. The three checks are separate ifs that compare
        // the clicked view by identity.
        hideSoftKeyboard(this);
        if (v == iBtnFindAllOnAddress) {
            // The related-containers lookup uses the typed ID as its key, so with an empty field
            // only a toast appears.
            if (etContainerId.getText().length() > 0) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.do_you_want_all_containers_on_street)
                        .setPositiveButton(R.string.yes, dialogClickListener_OtherContainers)
                        .setNegativeButton(R.string.cancel, dialogClickListener_OtherContainers)
                        .show();
            } else {
                Helper.showToast(this, getString(R.string.the_input_area_is_empty));
            }
        }
        if (v == iBtnScanBarcode) {
            // Scanning starts only when Helper.requestPermissions returns true; otherwise nothing
            // happens here.
            if (Helper.requestPermissions(CheckContainerActivity.this)) {
                BarcodeScanner2Helper scannerHelper = new BarcodeScanner2Helper(this);
                scannerHelper.initiateScan(false);
            }
        }
        if (v == btnSendOrder) {
            try {
                // Nothing is sent yet; only the dialog's Yes button starts the order through
                // dialogClickListener_OrderEmptying.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.order_emptying_info)
                        .setPositiveButton(R.string.yes, dialogClickListener_OrderEmptying)
                        .setNegativeButton(R.string.cancel, dialogClickListener_OrderEmptying)
                        .show();
            } catch (NumberFormatException nfe) {
                Helper.showToast(this, getString(R.string.distance_to_container_is_unknown));
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's flag is flipped before the parent is checked, so a second tap on a row
        // deselects it.
        searchAdapter.containerObjectArrayList.get(position).isSelected = !searchAdapter.containerObjectArrayList.get(position).isSelected;
        if (parent == lvSearch) {
            boolean isAtLeastOneSelected = false;
            for (ContainerObject co : searchAdapter.containerObjectArrayList) {
                if (co.isSelected) {
                    isAtLeastOneSelected = true;
                    break;
                }
            }
            // Every selected row, not only the tapped one, clears the fields, writes its ID into
            // the entry field and starts its own lookup. Each lookup reads the field on its
            // background thread, so it sends whatever ID is there when it runs.
            if (isAtLeastOneSelected) {
                for (ContainerObject co : searchAdapter.containerObjectArrayList) {
                    if (co.isSelected) {
                        // Load the information of the selected container
                        clearAllTextFields();
                        etContainerId.setText(co.ContainerId);
                        new WebServiceGetContainerInfo().execute();
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Only successful results for the ZXing request code are handled. A null or empty code
        // returns before anything on screen changes.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            BarcodeScannerHelper.ScannerResult scannerResult = BarcodeScannerHelper.parseActivityResult(requestCode, resultCode, resultIntent);
            if (scannerResult != null) {
                String code = scannerResult.getContents();
                if (code == null || code.matches(""))
                    return;

                clearAllTextFields();
                // The send button appears as soon as a code is scanned, before the lookup result
                // arrives.
                btnSendOrder.setVisibility(View.VISIBLE);

                // Example: "SN:ab12" becomes "AB12"; any other code is just upper-cased.
                if (code.startsWith("SN:")) {
                    etContainerId.setText(code.substring(3).toUpperCase());
                } else {
                    etContainerId.setText(code.toUpperCase());
                }
                new WebServiceGetContainerInfo().execute();
            }
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        // getCurrentFocus returns null when no view has focus, and the exception this causes is
        // swallowed, so the call then does nothing.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) { // Just in case...
            }
        }
    }

    private void hideSearchList() {
        rlSearchList.setVisibility(View.GONE);
    }

    private void showSearchList() {
        rlSearchList.setVisibility(View.VISIBLE);
    }

    private void hideSingleContainerInfo() {
        // Also hides the ID entry row and the find-all button; the back key or a tap on a list row
        // brings them back through showSingleContainerInfo.
        rlContainerId.setVisibility(View.GONE);
        rlContainerInfo.setVisibility(View.GONE);
        iBtnFindAllOnAddress.setVisibility(View.GONE);
    }

    private void showSingleContainerInfo() {
        rlContainerId.setVisibility(View.VISIBLE);
        rlContainerInfo.setVisibility(View.VISIBLE);
        iBtnFindAllOnAddress.setVisibility(View.VISIBLE);
    }

    private void clearAllTextFields() {
        // Empties the entry field and every shown value, including any description typed for an
        // order.
        etContainerId.setText("");
        tvContainerIdNumber.setText("");
        tvContainerType.setText("");
        tvNextEmptyingDay.setText("");
        tvDistance.setText("");
        etDescription.setText("");
    }

    // Get single container information
    private class WebServiceGetContainerInfo extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and read in onPostExecute. error stays empty on success;
         * otherwise it holds the SOAP check message, the no-connection text or an exception
         * message.
         */
        String url, username, password, imei, database, containerOrTagId, emptyDate;
        String error = "";
        ProgressDialog dialog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(CheckContainerActivity.this, "", getString(R.string.getting_container_information), true);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                url = getString(R.string.url);
                username = getString(R.string.username);
                password = getString(R.string.password);
                imei = getString(R.string.imei);
                database = getString(R.string.database);
                // The ID field is read when the background work runs, not when execute is called.
                containerOrTagId = etContainerId.getText().toString();
                // Set date to tomorrow
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                Date tomorrow = c.getTime();
                Date parsedTomorrow = Helper.parseDateString(Helper.formatDate(tomorrow, "dd-MM-yyyy"), "dd-MM-yyyy");
                emptyDate = Helper.formatToWebserviceDate(parsedTomorrow);

                // Without a connection no request is made, and the error text set here is shown as
                // a toast afterwards.
                if (Helper.isConnected(getApplicationContext())) {
                    SoapObject request = new SoapObject(WebserviceHelper.Namespace(), "GetContainerInfo");
                    final SoapObject RequestObject = new SoapObject("", "Request");
                    RequestObject.addProperty("Login", LocalWebserviceHelper.makeLoginObject(username, password, imei, database));
                    RequestObject.addProperty("ContainerOrTagId", containerOrTagId);
                    request.addProperty("Request", RequestObject);
                    result = WebserviceHelper.sendSOAPRequest("GetContainerInfo", request, url);
                    // checkSOAPResponse turns the reply into an error string, where an empty
                    // string means success and is what onPostExecute tests.
                    error = WebserviceHelper.checkSOAPResponse(CheckContainerActivity.this, result);
                } else {
                    error = getString(R.string.no_internet_connection);
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                hideSoftKeyboard(CheckContainerActivity.this);
                if (error.matches("")) {
                    try {
                        final SoapObject items = (SoapObject) result.getProperty(0);
                        tvContainerIdNumber.setText(WebserviceHelper.getPropertyFromSoapObject(items, "ContainerId", null));
                        tvContainerType.setText(WebserviceHelper.getPropertyFromSoapObject(items, "ContainerType", null));
                        // Only the first ten characters of NextPickup are shown, and a value whose
                        // first ten characters contain "0001" is shown as blank. A shorter or
                        // missing value leaves the day blank.
                        if (WebserviceHelper.getPropertyFromSoapObject(items, "NextPickup", "").length() >= 10) {
                            if (!(WebserviceHelper.getPropertyFromSoapObject(items, "NextPickup", null).substring(0, 10).contains("0001"))) {
                                tvNextEmptyingDay.setText(WebserviceHelper.getPropertyFromSoapObject(items, "NextPickup", null).substring(0, 10));
                            } else {
                                tvNextEmptyingDay.setText("");
                            }
                        }
                        // Every successful lookup overwrites product, lat and lon, so an order
                        // uses the values of the container loaded most recently.
                        product = WebserviceHelper.getPropertyFromSoapObject(items, "ProductId", null);
                        lat = WebserviceHelper.getPropertyFromSoapObject(items, "Lat", null);
                        lon = WebserviceHelper.getPropertyFromSoapObject(items, "Long", null);
                        // The distance is computed only when both coordinates are present;
                        // otherwise a toast says the position is not defined.
                        if (lat != null && lon != null && !lat.equals("") && !lon.equals("")) {
                            updateGUIWithDistanceInfo();
                        } else {
                            Helper.showToast(CheckContainerActivity.this, getString(R.string.container_position_not_defined));
                        }
                        // Showing the info panel and hiding the search list is how a tapped list
                        // row leads back to the single-container view.
                        showSingleContainerInfo();
                        hideSearchList();
                        dialog.dismiss();
                    } catch (Exception e) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                    Helper.showToast(getApplicationContext(), error);
                }
            } catch (Exception e) { // Just in case...
                dialog.dismiss();
            }
        }
    }

    // Get list of surrounding containers
    private class WebServiceGetRelatedContainersInfo extends AsyncTask<Void, Void, Void> {
        /**
         * Same error convention as the single lookup: an empty error means the reply was read and
         * searchArrayList holds the containers.
         */
        String url, username, password, imei, database, containerOrTagId, emptyDate;
        String error = "";
        ProgressDialog dialog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(CheckContainerActivity.this, "", getString(R.string.getting_container_information), true);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Unlike the single lookup, the reply is parsed here on the background thread, so
            // onPostExecute only builds the adapter.
            try {
                url = getString(R.string.url);
                username = getString(R.string.username);
                password = getString(R.string.password);
                imei = getString(R.string.imei);
                database = getString(R.string.database);
                containerOrTagId = etContainerId.getText().toString();
                // Set date to tomorrow
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                Date tomorrow = c.getTime();
                // Formatting and parsing with the day-only pattern keeps just tomorrow's calendar
                // day before it is converted into the service's date format and sent as EmptyDate.
                Date parsedTomorrow = Helper.parseDateString(Helper.formatDate(tomorrow, "dd-MM-yyyy"), "dd-MM-yyyy");
                emptyDate = Helper.formatToWebserviceDate(parsedTomorrow);

                if (Helper.isConnected(getApplicationContext())) {
                    SoapObject request = new SoapObject(WebserviceHelper.Namespace(), "GetRelatedContainers");
                    final SoapObject RequestObject = new SoapObject("", "Request");
                    RequestObject.addProperty("Login", LocalWebserviceHelper.makeLoginObject(username, password, imei, database));
                    RequestObject.addProperty("EmptyDate", emptyDate);
                    RequestObject.addProperty("ContainerOrTagId", containerOrTagId);
                    request.addProperty("Request", RequestObject);
                    result = WebserviceHelper.sendSOAPRequest("GetRelatedContainers", request, url);
                    error = WebserviceHelper.checkSOAPResponse(CheckContainerActivity.this, result);
                } else {
                    error = getString(R.string.no_internet_connection);
                }
                if (error.matches("")) {
                    try {
                        // Each child of the Containers element becomes a ContainerObject through
                        // setItemFields. Any failure while reading them becomes the error message,
                        // so no partial list is shown.
                        final SoapObject items = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty("Containers");
                        searchArrayList = new ArrayList<>();
                        for (int i = 0; i < items.getPropertyCount(); i++) {
                            final SoapObject item = (SoapObject) items.getProperty(i);

                            final ContainerObject containerObject = new ContainerObject();
                            WebserviceHelper.setItemFields(item, containerObject);

                            searchArrayList.add(containerObject);
                        }
                    } catch (Exception e) {
                        error = e.getMessage();
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                dialog.dismiss();
                hideSoftKeyboard(CheckContainerActivity.this);
                hideSingleContainerInfo();
                if (error.matches("")) {
                    try {
                        // Each result gets a new adapter rather than refreshing the old one, and
                        // the select row stays hidden.
                        searchAdapter = new SearchAdapter(CheckContainerActivity.this, R.layout.row_search_object, searchArrayList);
                        lvSearch.setAdapter(searchAdapter);
                        showSearchList();
                        rlSearchListSelect.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // A fixed message is shown if building or showing the list throws.
                        Helper.showToast(getApplicationContext(), "Der skete en fejl, da listen skulle vises.");
                    }
                } else {
                    Helper.showToast(getApplicationContext(), error);
                }
            } catch (Exception e) { // Just in case...
                Helper.showToast(getApplicationContext(), "Der skete en fejl, da listen skulle vises.");
            }
        }
    }

    // Order emptying Async Class
    private class WebServiceOrderEmptying extends AsyncTask<Void, Void, Void> {
        /**
         * Order values collected on the background thread; onPostExecute reuses containerOrTagId,
         * emptyDate and descText for the receipt.
         */
        String url, username, password, imei, database, siteId, containerOrTagId, emptyDate, productId, regTime, descText;
        String error = "";
        ProgressDialog dialog;
        SoapObject result = null;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(CheckContainerActivity.this, "", getString(R.string.sending_order), true);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                regTime = Helper.formatToWebserviceDate(new Date());
                url = getString(R.string.url);
                username = getString(R.string.username);
                password = getString(R.string.password);
                imei = getString(R.string.imei);
                database = getString(R.string.database);
                siteId = getString(R.string.site_id);
                // The ID is taken from tvContainerIdNumber, the value returned by the last lookup,
                // not from the typed entry field.
                containerOrTagId = tvContainerIdNumber.getText().toString();
                // Set date to tomorrow
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                Date tomorrow = c.getTime();
                // The round trip through the day-only pattern keeps just tomorrow's calendar day,
                // as in the related-containers task.
                Date parsedTomorrow = Helper.parseDateString(Helper.formatDate(tomorrow, "dd-MM-yyyy"), "dd-MM-yyyy");
                emptyDate = Helper.formatToWebserviceDate(parsedTomorrow);
                // An empty description is sent as an empty string rather than omitted.
                if (etDescription.getText().length() > 0) {
                    descText = etDescription.getText().toString();
                } else {
                    descText = "";
                }
                // product, lat and lon come from the last successful GetContainerInfo reply.
                productId = product;

                if (Helper.isConnected(getApplicationContext())) {
                    SoapObject request = new SoapObject(WebserviceHelper.Namespace(), "OrderEmptying");
                    final SoapObject RequestObject = new SoapObject("", "Request");
                    RequestObject.addProperty("Login", LocalWebserviceHelper.makeLoginObject(username, password, imei, database));
                    RequestObject.addProperty("SiteId", siteId);
                    RequestObject.addProperty("ContainerOrTagId", containerOrTagId);
                    RequestObject.addProperty("EmptyDate", emptyDate);
                    RequestObject.addProperty("Lat", lat);
                    RequestObject.addProperty("Long", lon);
                    RequestObject.addProperty("DescText", descText);
                    RequestObject.addProperty("ProductId", productId);
                    request.addProperty("Request", RequestObject);
                    result = WebserviceHelper.sendSOAPRequest("OrderEmptying", request, url);
                    error = WebserviceHelper.checkSOAPResponse(CheckContainerActivity.this, result);
                } else {
                    error = getString(R.string.no_internet_connection);
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                hideSoftKeyboard(CheckContainerActivity.this);
                if (result.hasProperty("Exception")) {
                    CustomDialog.getInstance().showInformationDialog(CheckContainerActivity.this, error.isEmpty() ? getString(R.string.something_went_wrong_order_not_send) : error);
                } else {
                    Helper.showToast(CheckContainerActivity.this, getString(R.string.order_sent));
                    etContainerId.setText("");
                    rlContainerInfo.setVisibility(View.GONE);
                    btnSendOrder.setVisibility(View.GONE);
                    HashMap<String, Serializable> extras = new HashMap<>();
                    extras.put("Id", containerOrTagId);
                    extras.put("ContainerType", tvContainerType.getText().toString());
                    extras.put("EmptyDate", emptyDate);
                    extras.put("Distance", tvDistance.getText().toString());
                    extras.put("Description", descText);
                    Helper.goToActivity(CheckContainerActivity.this, ReceiptActivity.class, extras);
                }
            } catch (Exception e) { // Just in case...
                CustomDialog.getInstance().showInformationDialog(CheckContainerActivity.this, error == null || error.isEmpty() ? getString(R.string.something_went_wrong_order_not_send) : error);
            } finally {
                // finally runs on every path, so the dialog closes and the send button, disabled
                // when the order was confirmed, is enabled again.
                dialog.dismiss();
                btnSendOrder.setEnabled(true);
            }
        }
    }

    /**
     * Yes starts the related-containers lookup for the typed ID; Cancel just closes the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener_OtherContainers = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                new WebServiceGetRelatedContainersInfo().execute();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    };

    /**
     * Yes disables the send button before starting the order task, so no second order can start
     * until its onPostExecute enables the button again. Cancel sends nothing.
     */
    DialogInterface.OnClickListener dialogClickListener_OrderEmptying = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                btnSendOrder.setEnabled(false);
                new WebServiceOrderEmptying().execute();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    };
}
