package com.ixvinex.android.bircustomerapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.zxing.client.android.Intents;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.List;

import webservice.ContainerWebservice;

/**
 * Plays the device for the tests: location setting, permissions, the launcher's start, and the
 * webservice stand-in on this machine at the port R.string.url names.
 */
public final class AppTestSupport {
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };

    private AppTestSupport() {
    }

    public static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }

    /**
     * Starts CheckContainerActivity from the manifest's launcher intent.
     */
    public static ActivityController<CheckContainerActivity> launch(boolean locationOn, boolean permissionsGranted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(locationManager()).setLocationEnabled(locationOn);
        if (permissionsGranted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(CheckContainerActivity.class, launcher).setup();
    }

    /**
     * Starts the webservice stand-in with its data file, once for all tests in this JVM, and runs
     * the activity's AsyncTasks where they are started, so that their results are on screen when
     * the main looper is idled.
     */
    public static void useWebservice() throws Exception {
        try {
            ContainerWebservice.start(ContainerWebservice.PORT, Paths.get(ContainerWebservice.DATA));
        } catch (BindException alreadyRunning) {
            // started by an earlier test
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Taps the scan button and returns the scanner's result for the code to the activity.
     *
     * @return what the activity started for the scan
     */
    public static ShadowActivity.IntentForResult scan(CheckContainerActivity activity, String code) {
        activity.findViewById(R.id.iBtnScanBarcode).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        idle();
        return scanner;
    }

    /**
     * @return the dialog shown last (ShadowDialog's latest may be an older one)
     */
    public static Dialog latestShownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
