/*
 * Checks the launcher start of CheckContainerActivity through AppTestSupport.launch, with and
 * without permissions granted beforehand.
 */
package com.ixvinex.android.bircustomerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartShowsVersionAndRegistersBothLocationListeners() {
        CheckContainerActivity activity = AppTestSupport.launch(true, true).get();

        assertNotNull(activity.getSupportActionBar());
        assertEquals("Version 1.22", ((TextView) activity.findViewById(R.id.toolbar_sub_title)).getText().toString());
        LocationManager locationManager = AppTestSupport.locationManager();
        // Exactly one listener per provider, so a start registers GPS and network updates once
        // each.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void startWithoutPermissionsAsksForThem() {
        CheckContainerActivity activity = AppTestSupport.launch(true, false).get();

        // Without permissions, all three permissions are asked for in a single request, in the
        // order of AppTestSupport.PERMISSIONS, and no location listener is registered until they
        // are granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(AppTestSupport.PERMISSIONS, request.requestedPermissions);
        assertEquals(0, shadowOf(AppTestSupport.locationManager()).getLocationUpdateListeners().size());
    }
}
