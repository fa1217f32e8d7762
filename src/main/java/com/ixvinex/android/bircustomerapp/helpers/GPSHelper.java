/*
 * Tracks the device's position through the GPS provider. connectToGPS, run by the constructor,
 * registers this object for updates when GPS is enabled, and onLocationChanged stores each fix it
 * receives. The getters read latitude, longitude and speed from the latest stored fix and return 0
 * while there is none. canGetLocation reports whether updates were requested. showSettingsAlert
 * lets the user open the location settings, and disconnectFromGPS stops updates.
 */
package com.ixvinex.android.bircustomerapp.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.ixvinex.android.bircustomerapp.CheckContainerActivity;
import com.ixvinex.android.bircustomerapp.R;

public final class GPSHelper implements LocationListener {
    private String TAG = "GPSHelper";
    private final Context mContext;
    private boolean canGetLocation = false;
    private Location location;
    private double latitude;
    private double longitude;
    private double speed;
    /**
     * With both thresholds this small, the provider reports almost every fix it gets.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 meters
    private static final long MIN_TIME_BW_UPDATES = 1; // 1 millisecond
    private LocationManager locationManager;
    Dialog dialog;
    CheckContainerActivity checkContainerActivity = new CheckContainerActivity();

    public GPSHelper(Context context) {
        this.mContext = context;
        connectToGPS();
    }

    public Location getLocation() {
        return this.location;
    }

    private void setLocation(Location location) {
        this.location = location;
    }

    /**
     * When GPS is disabled, the stored fix is cleared so the getters return 0. A
     * SecurityException, which requestLocationUpdates throws when location permission is missing,
     * leaves canGetLocation false with no updates registered.
     */
    public void connectToGPS() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            Log.i(TAG, "Enabled: " + gpsIsEnabled);
            if (gpsIsEnabled) {
                this.canGetLocation = true;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            } else {
                this.canGetLocation = false;
                setLocation(null);
            }
        } catch (SecurityException e) {
            this.canGetLocation = false;
            e.printStackTrace();
        }
    }

    /**
     * Without a stored fix the cached fields keep their old values, but each getter checks
     * getLocation() itself and returns 0 instead.
     */
    private void updateLocation () throws SecurityException {
        if (locationManager != null && getLocation() != null) {
            latitude = getLocation().getLatitude();
            longitude = getLocation().getLongitude();
            speed = getLocation().getSpeed();
        }
    }

    /**
     * The last fix stays stored, so the getters keep returning it after updates stop.
     */
    public void disconnectFromGPS() {
        if(locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public double getLatitude() {
        updateLocation();
        if (getLocation() != null) {
            return latitude;
        }
        return 0;
    }

    public double getLongitude() {
        updateLocation();
        if (getLocation() != null) {
            return longitude;
        }
        return 0;
    }

    public double getSpeed() {
        updateLocation();
        if (getLocation() != null) {
            // Location speed is in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s
            // returns 36.
            return speed * 3.6;
        }
        return 0;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Yes opens the system location settings and No dismisses the dialog. Nothing here tracks the
     * outcome, so connectToGPS must be called again after GPS is turned on before updates start.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.gps_helper_gps_status));
        alertDialog.setMessage(mContext.getString(R.string.gps_helper_gps_is_not_enabled));

        alertDialog.setPositiveButton(mContext.getString(R.string.yes), (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mContext.startActivity(intent);
        });

        alertDialog.setNegativeButton(mContext.getString(R.string.no), (dialog, which) -> dialog.cancel());

        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        updateLocation();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
