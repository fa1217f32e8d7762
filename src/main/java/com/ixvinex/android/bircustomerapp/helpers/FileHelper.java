package com.ixvinex.android.bircustomerapp.helpers;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileHelper {
    private static String key = "Tarp8930";
    private Activity activity;
    private Service service;
    private Context context;

    public FileHelper(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public FileHelper(Service service) {
        this.service = service;
        this.context = service.getApplicationContext();
    }

    /**
     * @param dirpath
     * @return Create directory in the system using given path
     */
    public static boolean createDirectory(String dirpath) {
        File file = new File(dirpath);
        return file.exists() || file.mkdirs();
    }

    /**
     * @param prop
     * @return Get value of a property in SharedPreferences
     */
    public String getPropertyFromSharedPreferences(String prop) {
        SharedPreferences settings = this.context.getSharedPreferences(key, 0);
        return settings.getString(prop, "");
    }

    /**
     * Create or update a property & value in SharedPreferences
     *
     * @param prop
     * @param value
     */
    public void savePropertyToSharedPreferences(String prop, String value) {
        SharedPreferences settings = this.context.getSharedPreferences(key, 0);
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString(prop, value);
        mEditor.apply();
    }

    /**
     * Create or update list of line in SharedPreferences
     *
     * @param prop
     * @param lines
     */
    public void saveListToSharedPreferences(String prop, ArrayList<String> lines) {
        StringBuilder savedstring = new StringBuilder();
        for (String content : lines) {
            savedstring.append(content).append(";\n");
        }
        savePropertyToSharedPreferences(prop, savedstring.toString());
    }

    /**
     * @param prop
     * @return Get list of line in SharedPreferences
     */
    public ArrayList<String> getListFromSharedPreferences(String prop) {
        String lines = getPropertyFromSharedPreferences(prop);
        ArrayList<String> listEnvData = new ArrayList<>();
        if (lines != null && !lines.matches("")) {
            ArrayList<String> contents = new ArrayList<String>(Arrays.asList(lines.split(";\n")));
            for (String content : contents) {
                if (!content.matches(""))
                    listEnvData.add(content);
            }
        }

        return listEnvData;
    }

    /**
     * @param file
     * @return Read file from application file by name
     * @throws Exception
     */
    private String readFileFromAppFile(String file) throws Exception {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.openFileInput(file)));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        bufferedReader.close();
        return sb.toString();
    }

    /**
     * Create a file with name we pass through and write encrypted hashmap content to the file
     *
     * @param file
     * @throws Exception
     */
    public void savePropertiesToAppFile(String file, HashMap<String, String> lines) throws Exception {
        StringBuilder savedstring = new StringBuilder();
        for (Map.Entry<String, String> entry : lines.entrySet()) {
            if(!entry.getKey().matches("")) {
                savedstring.append(entry.getKey()).append("!=").append(entry.getValue()).append(";\n");
            }
        }
        FileOutputStream outputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
        outputStream.write(encrypt(savedstring.toString()).getBytes());
        outputStream.close();
    }

    public void saveLinesToAppFile(String file, ArrayList<String> lines) throws Exception {
        StringBuilder savedstring = new StringBuilder();
        for (String content : lines) {
            savedstring.append(content).append(";\n");
        }
        FileOutputStream outputStream = context.openFileOutput(file, Context.MODE_PRIVATE);
        outputStream.write(encrypt(savedstring.toString()).getBytes());
        outputStream.close();
    }

    /**
     * @param file
     * @return Read file content by name and convert it to key & value that is Hashmap
     * @throws Exception
     */
    public HashMap<String, String> getPropertiesFromAppFile(String file) throws Exception {
        HashMap<String, String> listEnvData = new HashMap<>();
        String dataRead = readFileFromAppFile(file);
        dataRead = decrypt(dataRead);
        ArrayList<String> contents = new ArrayList<String>(Arrays.asList(dataRead.split(";\n")));
        for (String content : contents) {
            if (!content.matches("")) {
                String[] properties = content.split("!=");
                if(properties.length == 1) {
                    listEnvData.put(properties[0], "");
                } else if (properties.length == 2) {
                    listEnvData.put(properties[0], properties[1]);
                }
            }

        }
        return listEnvData;
    }

    /**
     * @param file
     * @return Read file content by name and convert it to list of line
     * @throws Exception
     */
    public ArrayList<String> getLinesFromAppFile(String file) throws Exception {
        ArrayList<String> listEnvData = new ArrayList<>();
        String dataRead = readFileFromAppFile(file);
        dataRead = decrypt(dataRead);
        ArrayList<String> contents = new ArrayList<String>(Arrays.asList(dataRead.split(";\n")));
        for (String content : contents) {
            if (!content.matches("")) {
                listEnvData.add(content);
            }

        }
        return listEnvData;
    }

    /**
     * @param filename
     * @return Content of a file on the phone, or null if it is empty or cannot be read
     */
    public static String readFileFromPhone(String filename) {
        File file = new File(filename);
        StringBuilder text = new StringBuilder();
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            if (!text.toString().matches(""))
                return text.toString();
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Create or write content to a file on the phone
     *
     * @param filename
     * @param savedstring
     * @param append
     */
    public static void saveFileToPhone(String filename, String savedstring, boolean append) {
        try {
            FileOutputStream pw = new FileOutputStream(filename, append);
            if (savedstring != null) {
                pw.write(savedstring.getBytes());
            }
            pw.close();
        } catch (Exception ignored) {

        }
    }

    /**
     * @param plainText
     * @return Return encrypted string by static key
     */
    public String encrypt(String plainText) {
        try {
            return encryptString(plainText, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param cipherText
     * @return Return decrypted string by static key
     */
    public String decrypt(String cipherText) {
        try {
            return decryptString(cipherText.trim(), key);
        } catch (Exception e) {
            e.printStackTrace();
            /* fall back to the legacy scheme */
            try {
                return new Encryption().decrypt(cipherText);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param cipherText
     * @param encryptionKey
     * @return AES decrypted string
     * @throws Exception
     */
    private String decryptString(String cipherText, String encryptionKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        byte[] temp = encryptionKey.getBytes("UTF-8");
        System.arraycopy(temp, 0, key, 0, temp.length <= 16 ? temp.length : 16);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        byte[] encrypted = hexToBytes(cipherText);
        if (encrypted == null) return null;
        // AES decode
        byte[] result = cipher.doFinal(encrypted);
        return new String(result, "UTF-8");
    }

    /**
     * @param plainText
     * @param encryptionKey
     * @return AES encrypted string
     * @throws Exception
     */
    private String encryptString(String plainText, String encryptionKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        byte[] temp = encryptionKey.getBytes("UTF-8");
        System.arraycopy(temp, 0, key, 0, temp.length <= 16 ? temp.length : 16);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return bytesToHex(cipher.doFinal(plainText.getBytes("UTF-8")));
    }

    /**
     * @param data
     * @return byte array to hex string
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) return null;
        int len = data.length;
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if ((data[i] & 0xFF) < 16)
                strBuilder.append("0").append(Integer.toHexString(data[i] & 0xFF));
            else
                strBuilder.append(Integer.toHexString(data[i] & 0xFF));
        }
        return strBuilder.toString();
    }

    /**
     * @param str
     * @return Hex string to byte array
     */
    private static byte[] hexToBytes(String str) {
        /* Only hex strings of at least 32 characters are accepted */
        if (!str.matches("\\p{XDigit}+") || str.length() < 32) return null;
        byte[] buffer = new byte[str.length() / 2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }

    /**
     * Legacy version of Encryption - AES/CBC/NoPadding, used as a fallback for decryption
     */
    private class Encryption {
        private Cipher cipher;     // AES cipher
        private SecretKeySpec keyspec;  // AES key
        private IvParameterSpec ivspec;    // Fixed init vector
        /**
         * Constructor
         */
        Encryption() {
            ivspec = new IvParameterSpec("fedcba9876543210".getBytes());
            /* init 16-byte key */
            String keysource = "0123456789abcdef";
            keyspec = new SecretKeySpec(keysource.getBytes(), "AES");
            /* init cipher */
            try {
                cipher = Cipher.getInstance("AES/CBC/NoPadding");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Encryption
         *
         * @param plainText The string to encrypt
         * @return A hex-string representation of the encrypted data
         */
        public String encrypt(String plainText) {
            byte[] encryptedData = null;
            try {
                encryptedData = encryptString(plainText);
            } catch (Exception e) {
                e.printStackTrace();
                /* we cannot handle the exception here */
            }
            return bytesToHex(encryptedData);
        }
        /**
         * Decryption
         *
         * @param cipherText Encrypted data to be decrypted
         * @return The decrypted string
         */
        String decrypt(String cipherText) throws Exception {
            byte[] decrypted = decryptString(cipherText);
            return new String(decrypted, "UTF-8").replaceAll(" +$", "");
        }
        /**
         * AES encryption of the space-padded string
         *
         * @param plaintext String to encrypt
         * @return The encrypted data as byte array
         */
        private byte[] encryptString(String plaintext) throws Exception {
            if (plaintext == null || plaintext.length() == 0) {
                throw new Exception("Empty string");
            }
            try {
                cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
                byte[] byteData = padString(plaintext).getBytes("UTF-8");
                return cipher.doFinal(byteData);
            } catch (Exception e) {
                throw new Exception("[Encryption] " + e.getMessage());
            }
        }
        private byte[] decryptString(String code) throws Exception {
            if (code == null || code.length() == 0) {
                throw new Exception("[Decryption] Empty string");
            }
            try {
                cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
                return cipher.doFinal(hexToBytes(code));
            } catch (Exception e) {
                throw new Exception("[Decryption] " + e.getMessage());
            }
        }
        String bytesToHex(byte[] data) {
            if (data == null) {
                return null;
            }
            int len = data.length;
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                if ((data[i] & 0xFF) < 16)
                    strBuilder.append("0").append(Integer.toHexString(data[i] & 0xFF));
                else
                    strBuilder.append(Integer.toHexString(data[i] & 0xFF));
            }
            return strBuilder.toString();
        }
        byte[] hexToBytes(String str) {
            if (str == null) {
            } else if (str.length() < 2) {
            } else {
                int len = str.length() / 2;
                byte[] buffer = new byte[len];
                for (int i = 0; i < len; i++) {
                    buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
                }
                return buffer;
            }
            return null;
        }
        private String padString(String source) {
            StringBuilder result;
            result = new StringBuilder(source);
            // pad with spaces up to a whole number of 16-byte blocks
            while (result.length() % 16 != 0) {
                result.append(" ");
            }
            return result.toString();
        }
    }
}
