/*
 * Robolectric tests of FileHelper's storage. They cover string and list values in shared
 * preferences, and app-private files that are written encrypted and read back as property maps or
 * as lines. They also cover a file built by hand in AES/CBC form that must still read back, and
 * the static helpers for plain files and directories at a path. Each test gets a fresh FileHelper
 * over an Activity that is built but not started.
 */
package com.ixvinex.android.bircustomerapp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    private Activity activity;
    private FileHelper fileHelper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).get();
        fileHelper = new FileHelper(activity);
    }

    @Test
    public void sharedPreferencesKeepValuesAndLists() {
        fileHelper.savePropertyToSharedPreferences("user", "kunde");
        fileHelper.saveListToSharedPreferences("ids", new ArrayList<>(List.of("1001", "A1B2C3")));

        assertEquals("kunde", fileHelper.getPropertyFromSharedPreferences("user"));
        // A missing key gives "" rather than null, and a missing list gives an empty list.
        assertEquals("", fileHelper.getPropertyFromSharedPreferences("missing"));
        assertEquals(List.of("1001", "A1B2C3"), fileHelper.getListFromSharedPreferences("ids"));
        assertEquals(List.of(), fileHelper.getListFromSharedPreferences("missing"));
    }

    @Test
    public void appFilesRoundTripEncrypted() throws Exception {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("Username", "kunde");
        // An empty value must survive the round trip as well.
        properties.put("Empty", "");
        fileHelper.savePropertiesToAppFile("settings", properties);
        fileHelper.saveLinesToAppFile("lines", new ArrayList<>(List.of("første", "anden")));

        String stored = new String(java.nio.file.Files.readAllBytes(activity.getFileStreamPath("settings").toPath()), StandardCharsets.UTF_8);
        // The pattern demands that the stored file holds only hex digits, so no plain text such as
        // "kunde" can show through, and an empty file fails the check.
        assertTrue(stored.matches("\\p{XDigit}+"));
        assertEquals(properties, fileHelper.getPropertiesFromAppFile("settings"));
        assertEquals(List.of("første", "anden"), fileHelper.getLinesFromAppFile("lines"));
    }

    @Test
    public void legacyAppFileDecryptsThroughTheFallback() throws Exception {
        // The line uses "!=" between name and value and ends with ";", as the reader is expected
        // to parse it.
        String plain = "Username!=kunde;\n";
        StringBuilder padded = new StringBuilder(plain);
        // NoPadding needs whole 16-byte AES blocks. The 17 ASCII characters here
        // ("Username!=kunde;" plus newline) are padded with spaces to 32.
        while (padded.length() % 16 != 0) {
            padded.append(' ');
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // A 16-byte key gives AES-128, and CBC takes the 16-byte IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"), new IvParameterSpec("fedcba9876543210".getBytes()));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(padded.toString().getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, the same text form that the round-trip
            // test checks for.
            hex.append(String.format("%02x", b));
        }
        try (FileOutputStream out = activity.openFileOutput("legacy", Context.MODE_PRIVATE)) {
            out.write(hex.toString().getBytes());
        }

        // The value must come back through the ordinary getPropertiesFromAppFile call, with no
        // separate entry point for this form.
        assertEquals("kunde", fileHelper.getPropertiesFromAppFile("legacy").get("Username"));
    }

    @Test
    public void phoneFilesAndDirectories() {
        File dir = new File(activity.getCacheDir(), "a/b");
        assertTrue(FileHelper.createDirectory(dir.getPath()));
        // A second call on a directory that already exists must also return true.
        assertTrue(FileHelper.createDirectory(dir.getPath()));
        String file = new File(dir, "log.txt").getPath();

        FileHelper.saveFileToPhone(file, "", false);
        // Saving "" leaves a file that reads back as null, not as "".
        assertNull(FileHelper.readFileFromPhone(file));
        FileHelper.saveFileToPhone(file, "en", false);
        FileHelper.saveFileToPhone(file, "\nto", true);
        // The text written is "en\nto". The read-back gains a trailing "\n", as the "tre" case
        // below also shows.
        assertEquals("en\nto\n", FileHelper.readFileFromPhone(file));
        FileHelper.saveFileToPhone(file, "tre", false);
        // With append false, the new text replaces the file's earlier content.
        assertEquals("tre\n", FileHelper.readFileFromPhone(file));
        // A missing file reads as null, as an empty one does.
        assertNull(FileHelper.readFileFromPhone(new File(dir, "missing").getPath()));
    }
}
