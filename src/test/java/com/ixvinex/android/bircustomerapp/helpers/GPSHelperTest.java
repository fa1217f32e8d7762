/*
 * Robolectric tests of GPSHelper over a shadowed LocationManager, with fine location permission
 * granted. With the GPS provider on, the helper must report a simulated fix and drop its listener
 * on disconnect. With the provider off, it must report zeros and register no listener. Its
 * settings alert must open the system location settings from the positive button.
 */
package com.ixvinex.android.bircustomerapp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ixvinex.android.bircustomerapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GPSHelperTest {
    private Activity activity;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The grant is made in setUp, so every GPSHelper in these tests is built with fine
        // location allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf(activity.getSystemService(LocationManager.class));
    }

    @Test
    public void enabledGpsGivesTheLastFix() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GPSHelper gps = new GPSHelper(activity);
        assertTrue(gps.canGetLocation());
        // Before any fix has been delivered, latitude reads as 0.
        assertEquals(0, gps.getLatitude(), 0);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(56.17);
        fix.setLongitude(9.55);
        fix.setSpeed(10);
        locationManager.simulateLocation(fix);
        // Idling the main looper delivers the simulated location to registered listeners before
        // the getters are read.
        ShadowLooper.idleMainLooper();

        assertEquals(56.17, gps.getLatitude(), 1e-9);
        assertEquals(9.55, gps.getLongitude(), 1e-9);
        // The fix's 10 m/s must come back as 36, that is 10 × 3.6 in km/h.
        assertEquals(36, gps.getSpeed(), 1e-6);
        gps.disconnectFromGPS();
        // After disconnectFromGPS, no listener may stay registered on the manager.
        assertEquals(0, locationManager.getLocationUpdateListeners().size());
    }

    @Test
    public void disabledGpsGivesNoLocation() {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GPSHelper gps = new GPSHelper(activity);

        assertFalse(gps.canGetLocation());
        assertEquals(0, gps.getLatitude(), 0);
        assertEquals(0, gps.getLongitude(), 0);
        assertEquals(0, gps.getSpeed(), 0);
        // With the provider off, the helper must not register any listener at all.
        assertEquals(0, locationManager.getLocationUpdateListeners().size());
    }

    @Test
    public void settingsAlertYesOpensTheLocationSettings() {
        new GPSHelper(activity).showSettingsAlert();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gps_helper_gps_is_not_enabled), shadowOf(alert).getMessage());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity gives the next intent the shadow recorded, which must carry the
        // location-settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
