package com.ixvinex.android.bircustomerapp.helpers;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the embedded scanner; its result comes to the activity's onActivityResult with request
 * code IntentIntegrator.REQUEST_CODE (49374).
 */
public class BarcodeScanner2Helper {
    private final Activity activity;

    public BarcodeScanner2Helper(Activity activity) {
        this.activity = activity;
    }

    public void initiateScan(boolean beepEnabled) {
        new IntentIntegrator(activity).setBeepEnabled(beepEnabled).initiateScan();
    }
}
