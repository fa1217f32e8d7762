/*
 * Builds the Login element that goes into each webservice request: four string properties, in the
 * order Username, Password, Imei, Database, under an element named Login with an empty namespace.
 */
package com.ixvinex.android.bircustomerapp.helpers;

import org.ksoap2.serialization.SoapObject;

public class LocalWebserviceHelper {
    /**
     * @return the Login element that every webservice request carries
     */
    public static SoapObject makeLoginObject(String username, String password, String imei, String database) {
        final SoapObject login = new SoapObject("", "Login");
        login.addProperty("Username", username);
        login.addProperty("Password", password);
        login.addProperty("Imei", imei);
        login.addProperty("Database", database);
        return login;
    }
}
