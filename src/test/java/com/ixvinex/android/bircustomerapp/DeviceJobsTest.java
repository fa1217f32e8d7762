/*
 * Drives CheckContainerActivity through Robolectric's shadows of the activity, location manager
 * and dialogs. Scans go through AppTestSupport.scan, which taps the button and feeds a fake
 * scanner result back. Location fixes are pushed with simulateLocation, and the main looper is
 * idled after each step so that dialogs and text settle before the asserts. The tests check the
 * start, the location and permission dialogs, and the distance shown after each fix.
 */
package com.ixvinex.android.bircustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The jobs that rest on the device: scanning, the location setting and permissions, and the
 * distance from location fixes. Robolectric plays the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Reads the text of a TextView by id; the cast fails if the id names any other view type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current wall clock and
     * elapsed-realtime clock, so each fix is dated at the moment it is made.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * @return the activity that OK on the latest alert started, past the permission requests
     */
    private static Intent okOnLatestAlert(Activity activity) {
        // Clicks OK on the newest alert, then walks the started-activity queue past any
        // permission-request intents. These are queued when the launch had permissions missing,
        // and skipping them lets the caller see the settings screen that OK opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()));
        return started;
    }


    /**
     * A scanned text with a prefix and lower-case letters goes through the scanner round trip and
     * is then looked up at the webservice.
     */
    @Test
    public void scanStartsTheScannerAndLooksUpTheCode() throws Exception {
        AppTestSupport.useWebservice();
        CheckContainerActivity activity = AppTestSupport.launch(true, true).get();

        ShadowActivity.IntentForResult scanner = AppTestSupport.scan(activity, "SN:a1b2c3");

        // 49374 is IntentIntegrator.REQUEST_CODE, so the activity must start the scan through
        // IntentIntegrator for the scanner's result to be recognised.
        assertEquals(49374, scanner.requestCode);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.intent.getComponent().getClassName());
        // The input shows the code without the text up to the colon and in upper case, and the
        // webservice answers that code with container 1001.
        assertEquals("A1B2C3", text(activity, R.id.etContainerId));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSendOrder).getVisibility());
        assertEquals("1001", text(activity, R.id.tvContainerIdNumber));
    }

    /**
     * Three results that must leave the typed id alone and the send button hidden: a cancelled
     * scan, an OK scan with empty contents, and an OK result under request code 1, which is not
     * the scanner's.
     */
    @Test
    public void cancelledEmptyOrOtherResultsChangeNothing() {
        CheckContainerActivity activity = AppTestSupport.launch(true, true).get();
        ((TextView) activity.findViewById(R.id.etContainerId)).setText("1001");

        activity.onActivityResult(49374, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, ""));
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "1002"));

        assertEquals("1001", text(activity, R.id.etContainerId));
        assertEquals(View.GONE, activity.findViewById(R.id.btnSendOrder).getVisibility());
    }

    /**
     * With permissions missing, tapping scan must only queue permission requests.
     */
    @Test
    public void scanWithoutPermissionsAsksForThem() {
        CheckContainerActivity activity = AppTestSupport.launch(true, false).get();

        activity.findViewById(R.id.iBtnScanBarcode).performClick();

        // the permission requests started, and no scanner
        ShadowActivity.IntentForResult started;
        // The queue is drained one entry at a time; a scanner intent anywhere in it would fail the
        // action check.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.intent.getAction());
        }
    }

    /**
     * Launching with location off shows the location alert. OK on it opens the system location
     * settings and finishes the activity, and no location listener gets registered.
     */
    @Test
    public void locationOffAtStartOpensTheLocationSettings() {
        CheckContainerActivity activity = AppTestSupport.launch(false, true).get();

        assertEquals(activity.getString(R.string.the_app_needs_to_use_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, okOnLatestAlert(activity).getAction());
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(AppTestSupport.locationManager()).getLocationUpdateListeners().size());
    }

    /**
     * Only the coarse-location answer is denied here, and that one refusal is enough to show the
     * all-permissions alert and open this app's details screen. No listeners may be registered
     * until every answer is granted.
     */
    @Test
    public void refusedPermissionOpensTheAppSettingsAndGrantedStartsGps() {
        CheckContainerActivity activity = AppTestSupport.launch(true, false).get();
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;

        activity.onRequestPermissionsResult(1, AppTestSupport.PERMISSIONS, new int[]{granted, denied, granted});
        assertEquals(activity.getString(R.string.the_app_needs_all_permissions_to_be_granted), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Intent settings = okOnLatestAlert(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
        assertEquals(0, shadowOf(AppTestSupport.locationManager()).getLocationUpdateListeners().size());

        // Once the permissions are granted, an all-granted answer registers one listener for GPS
        // and one for the network provider, two in all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppTestSupport.PERMISSIONS);
        activity.onRequestPermissionsResult(1, AppTestSupport.PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals(2, shadowOf(AppTestSupport.locationManager()).getLocationUpdateListeners().size());
    }

    /**
     * Distance from device fixes to the scanned container's position, including a far-off fix, a
     * container without a position, location being turned off, and cleanup when the activity is
     * destroyed.
     */
    @Test
    public void locationFixesShowTheDistance() throws Exception {
        AppTestSupport.useWebservice();
        ActivityController<CheckContainerActivity> controller = AppTestSupport.launch(true, true);
        CheckContainerActivity activity = controller.get();
        LocationManager locationManager = AppTestSupport.locationManager();

        // container 1001 is at 56.1697, 9.5451; without a fix the distance is from 0, 0
        AppTestSupport.scan(activity, "1001");
        // Before the first fix, the lookup leaves a waiting dialog open.
        Dialog waitForGps = AppTestSupport.latestShownDialog();
        assertTrue(waitForGps.isShowing());

        // A fix 0.0003 degrees of latitude north of the container, at the same longitude, is about
        // 33 m away; it closes the waiting dialog and sets the distance text.
        shadowOf(locationManager).simulateLocation(fix(56.1700, 9.5451));
        AppTestSupport.idle();
        assertFalse(waitForGps.isShowing());
        assertEquals("33 meter", text(activity, R.id.tvDistance));

        // a second of waiting, as the activity asks for one fix a second at most
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A fix thousands of kilometres away brings up a new waiting dialog, not the earlier one,
        // and keeps the last distance on screen.
        shadowOf(locationManager).simulateLocation(fix(40.7128, -74.0060));
        AppTestSupport.idle();
        assertTrue(AppTestSupport.latestShownDialog().isShowing());
        assertNotSame(waitForGps, AppTestSupport.latestShownDialog());
        assertEquals("33 meter", text(activity, R.id.tvDistance));

        // a container without position gets no distance from the next fix
        AppTestSupport.scan(activity, "2001");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(locationManager).simulateLocation(fix(56.1700, 9.5451));
        AppTestSupport.idle();
        // For a container without a position, the next fix leaves the distance text empty.
        assertEquals("", text(activity, R.id.tvDistance));

        // With location turned off while running, the next scan shows the same location alert as
        // at start.
        shadowOf(locationManager).setLocationEnabled(false);
        AppTestSupport.scan(activity, "1001");
        assertEquals(activity.getString(R.string.the_app_needs_to_use_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Destroying the activity must unregister both location listeners.
        controller.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }
}
