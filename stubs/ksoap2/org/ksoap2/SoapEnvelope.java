/*
 * Stand-in for ksoap2-android's SoapEnvelope, which Maven Central does not serve: the SOAP 1.1
 * envelope, with the outgoing body and the incoming body's first element.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * @return the whole envelope around bodyOut, as XML
     */
    public abstract String write();

    /**
     * Reads a response envelope and sets bodyIn to its body's first element.
     */
    public abstract void parse(InputStream in) throws IOException;
}
