/*
 * Turns an activity result into the scanner's outcome. IntentIntegrator picks out results that
 * carry its own request code, and only the scanned contents are kept, in a ScannerResult that
 * callers read through getContents.
 */
package com.ixvinex.android.bircustomerapp.helpers;

import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class BarcodeScannerHelper {
    /**
     * @return the scanner's result, or null when the result is not the scanner's
     */
    public static ScannerResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result with any other request code comes back null here, and so does the whole method,
        // so callers must check for null before reading contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        return result == null ? null : new ScannerResult(result.getContents());
    }

    public static class ScannerResult {
        private final String contents;

        ScannerResult(String contents) {
            this.contents = contents;
        }

        public String getContents() {
            return contents;
        }
    }
}
