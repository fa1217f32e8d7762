package com.ixvinex.android.bircustomerapp.helpers;

import android.content.Context;

import com.ixvinex.android.bircustomerapp.R;
import com.ixvinex.android.bircustomerapp.objects.ContainerObject;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.lang.reflect.Field;

public class WebserviceHelper {
    private static final int TIMEOUT = 30000;

    public static String Namespace() {
        return "http://tempuri.org/";
    }

    /**
     * Posts the request as SOAP 1.1 to url.
     *
     * @return the body's first element, the method's Response; its property 0 is the Result
     */
    public static SoapObject sendSOAPRequest(String method, SoapObject request, String url) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(url, TIMEOUT).call(Namespace() + method, envelope);
        return (SoapObject) envelope.bodyIn;
    }

    /**
     * @return "" when the response is good, else the message of its Exception element, or a text
     * telling that no response came
     */
    public static String checkSOAPResponse(Context context, SoapObject response) {
        if (response == null) {
            return context.getString(R.string.no_response_from_webservice);
        }
        if (response.hasProperty("Exception")) {
            return response.getProperty("Exception").toString();
        }
        return "";
    }

    public static String getPropertyFromSoapObject(SoapObject object, String name, String defaultValue) {
        return object.hasProperty(name) ? object.getProperty(name).toString() : defaultValue;
    }

    /**
     * Fills the container's fields from the element's properties of the same name, the field's
     * first letter upper-cased (NextPickup fills nextPickup). Fields without a property stay.
     */
    public static void setItemFields(SoapObject item, ContainerObject container) throws IllegalAccessException {
        for (Field field : ContainerObject.class.getFields()) {
            String name = field.getName();
            String value = getPropertyFromSoapObject(item, Character.toUpperCase(name.charAt(0)) + name.substring(1), null);
            if (value != null) {
                field.set(container, field.getType() == Integer.class ? Integer.valueOf(value) : value);
            }
        }
    }
}
