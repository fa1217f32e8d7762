/*
 * Starts ReceiptActivity with the extras CheckContainerActivity sends after an order and checks
 * that each one shows in its own view. The send button and the back key must both start
 * CheckContainerActivity again and finish the receipt.
 */
package com.ixvinex.android.bircustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiptActivityTest {

    private ReceiptActivity start() {
        // Extras with the same keys that the order flow puts on the receipt intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("Id", "1001")
                .putExtra("ContainerType", "Papir 660 L")
                .putExtra("EmptyDate", "2026-12-18T00:00:00")
                .putExtra("Distance", "42 meter")
                .putExtra("Description", "Fuld");
        return Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
    }

    /**
     * Takes the next started activity, which must be CheckContainerActivity, and checks that the
     * receipt finishes itself.
     */
    private static void assertBackOnMainScreen(ReceiptActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckContainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiptShowsTheOrderAndItsButtonGoesBack() {
        ReceiptActivity activity = start();

        assertEquals("Version 1.22", ((TextView) activity.findViewById(R.id.toolbar_sub_title)).getText().toString());
        assertEquals("1001", ((TextView) activity.findViewById(R.id.tvContainerIdNumber)).getText().toString());
        assertEquals("Papir 660 L", ((TextView) activity.findViewById(R.id.tvContainerType)).getText().toString());
        // The empty date is shown exactly as sent, in webservice form, without reformatting.
        assertEquals("2026-12-18T00:00:00", ((TextView) activity.findViewById(R.id.tvNextEmptyingDay)).getText().toString());
        assertEquals("42 meter", ((TextView) activity.findViewById(R.id.tvDistance)).getText().toString());
        assertEquals("Fuld", ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());

        // On this screen the send-order button is the way back, not a new order.
        activity.findViewById(R.id.btnSendOrder).performClick();
        assertBackOnMainScreen(activity);
    }

    @Test
    public void backKeyGoesBackToo() {
        ReceiptActivity activity = start();
        // The back key must behave just like the button.
        activity.onBackPressed();
        assertBackOnMainScreen(activity);
    }
}
