/*
 * Robolectric tests of WebserviceHelper and Helper on hand-built SoapObjects. checkSOAPResponse
 * must return an Exception element's text, "" for a normal result, and the no-response string for
 * null. setItemFields must copy the item's properties onto a ContainerObject. Dates must
 * round-trip through the webservice text form and through a given pattern.
 */
package com.ixvinex.android.bircustomerapp.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixvinex.android.bircustomerapp.R;
import com.ixvinex.android.bircustomerapp.objects.ContainerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/**
 * The rules that the webservice jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WebserviceHelperTest {

    @Test
    public void checkSOAPResponseGivesTheExceptionOrNoResponseText() {
        Context context = RuntimeEnvironment.getApplication();
        // addProperty returns the object itself, so properties chain onto the constructor.
        SoapObject failed = new SoapObject(WebserviceHelper.Namespace(), "OrderEmptyingResponse")
                .addProperty("Exception", "Containeren findes ikke");
        SoapObject good = new SoapObject(WebserviceHelper.Namespace(), "OrderEmptyingResponse")
                .addProperty("OrderEmptyingResult", new SoapObject("", "OrderEmptyingResult"));

        assertEquals("Containeren findes ikke", WebserviceHelper.checkSOAPResponse(context, failed));
        assertEquals("", WebserviceHelper.checkSOAPResponse(context, good));
        assertEquals(context.getString(R.string.no_response_from_webservice), WebserviceHelper.checkSOAPResponse(context, null));
    }

    @Test
    public void setItemFieldsFillsNextPickupAndMailId() throws Exception {
        SoapObject item = new SoapObject("", "Container")
                .addProperty("ContainerId", "1001")
                .addProperty("NextPickup", "2026-12-28T00:00:00")
                .addProperty("MailId", "5");
        ContainerObject container = new ContainerObject();
        container.Road = "Vestergade";

        WebserviceHelper.setItemFields(item, container);

        assertEquals("1001", container.ContainerId);
        // NextPickup is kept as the raw text, while MailId's "5" becomes the Integer 5.
        assertEquals("2026-12-28T00:00:00", container.nextPickup);
        assertEquals(Integer.valueOf(5), container.MailId);
        // Fields with no matching property must stay as they were: Road keeps its value and Lat
        // stays null.
        assertEquals("Vestergade", container.Road);
        assertNull(container.Lat);
    }

    @Test
    public void webserviceDatesRoundTripInTheWireFormat() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so this Date can equal the parsed
        // one, whose text has no milliseconds.
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, 18, 7, 5, 9);
        Date date = calendar.getTime();

        // Each part is zero-padded to its width, so 7:05:09 becomes 07:05:09.
        assertEquals("2026-12-18T07:05:09", Helper.formatToWebserviceDate(date));
        assertEquals(date, Helper.parseWebserviceDateString("2026-12-18T07:05:09"));
        assertEquals("18-12-2026", Helper.formatDate(Helper.parseDateString("18-12-2026", "dd-MM-yyyy"), "dd-MM-yyyy"));
        // Unparseable text gives null rather than an exception.
        assertNull(Helper.parseDateString("not a date", "dd-MM-yyyy"));
    }
}
