package com.ixvinex.android.bircustomerapp.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Helper {
    /**
     * Dates on the wire to the webservice; "0001-01-01T00:00:00" means none.
     */
    private static final String WEBSERVICE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Sets the activity's Toolbar as its action bar, in the toolbar colour, with the status bar in
     * its own colour.
     */
    public static void setupToolBar(AppCompatActivity activity, int toolbarId, int toolbarColor, int statusBarColor) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setBackgroundColor(toolbarColor);
        activity.setSupportActionBar(toolbar);
        activity.getWindow().setStatusBarColor(statusBarColor);
    }

    public static void goToActivity(Activity activity, Class<?> target) {
        goToActivity(activity, target, new HashMap<>());
    }

    /**
     * Starts the target with the extras and finishes the calling activity.
     */
    public static void goToActivity(Activity activity, Class<?> target, HashMap<String, Serializable> extras) {
        Intent intent = new Intent(activity, target);
        for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * @return true when location and camera are all granted; else asks for the missing ones and
     * returns false, and the answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        return false;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return the date, or null when the text does not match the format
     */
    public static Date parseDateString(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static String formatToWebserviceDate(Date date) {
        return formatDate(date, WEBSERVICE_DATE_FORMAT);
    }

    public static Date parseWebserviceDateString(String date) {
        return parseDateString(date, WEBSERVICE_DATE_FORMAT);
    }

    /**
     * Hides the soft keyboard from the view's window, or from the activity's when view is null.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = view != null ? view : activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
