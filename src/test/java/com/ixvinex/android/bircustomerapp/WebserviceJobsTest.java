/*
 * Runs CheckContainerActivity's lookup, street list, order and back-key flows against the local
 * webservice, whose data decides the expected texts. Each test starts the webservice (only once
 * per JVM) and launches a fresh activity with location and permissions granted. Scans go through
 * AppTestSupport.scan, and dialogs are answered by clicking a button and idling the looper. The
 * data is shared across the JVM, so an order placed in one test stays in it for later launches.
 */
package com.ixvinex.android.bircustomerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinex.android.bircustomerapp.customviews.SearchAdapter;
import com.ixvinex.android.bircustomerapp.helpers.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The jobs that talk to the webservice stand-in, through CheckContainerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebserviceJobsTest {
    private CheckContainerActivity activity;

    /**
     * Runs before each test, so every test gets a newly launched activity; the webservice is not
     * restarted.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.useWebservice();
        activity = AppTestSupport.launch(true, true).get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the given button on the newest alert, then idles so the work it starts has shown its
     * result.
     */
    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        AppTestSupport.idle();
    }

    /**
     * Scans 1001, asks for every container on its street and confirms, then returns the list view
     * that shows them.
     */
    private ListView showStreetList() {
        AppTestSupport.scan(activity, "1001");
        activity.findViewById(R.id.iBtnFindAllOnAddress).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        return activity.findViewById(R.id.lvSearch);
    }

    @Test
    public void lookupShowsTheContainer() {
        AppTestSupport.scan(activity, "1001");

        assertEquals("1001", text(R.id.tvContainerIdNumber));
        assertEquals("Dagrenovation 240 L", text(R.id.tvContainerType));
        assertEquals("2026-12-28", text(R.id.tvNextEmptyingDay));
        // These fields are read directly, so the lookup must keep product, lat and lon as strings
        // on the activity.
        assertEquals("11", activity.product);
        assertEquals("56.1697", activity.lat);
        assertEquals("9.5451", activity.lon);
        assertTrue(visible(R.id.rlContainerInfo));
        assertTrue(visible(R.id.iBtnFindAllOnAddress));
    }

    @Test
    public void lookupShowsNoEmptyingDayAndTellsOfMissingPosition() {
        // A container whose emptying day is given as empty shows an empty day.
        AppTestSupport.scan(activity, "1002");
        assertEquals("", text(R.id.tvNextEmptyingDay));

        // no next emptying day at all: the rest of the container is still taken
        AppTestSupport.scan(activity, "3001");
        // A container with no next emptying day still has its other fields taken, such as its
        // latitude.
        assertEquals("", text(R.id.tvNextEmptyingDay));
        assertEquals("56.1572", activity.lat);

        // A container without a position is still shown, together with a toast that its position
        // is not defined.
        AppTestSupport.scan(activity, "2001");
        assertEquals("2001", text(R.id.tvContainerIdNumber));
        assertEquals(activity.getString(R.string.container_position_not_defined), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lookupErrorsAreToasts() {
        // An unknown id shows the webservice's Exception message as a toast and keeps the
        // container panel hidden.
        AppTestSupport.scan(activity, "9999");
        assertEquals("Containeren 9999 findes ikke", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(R.id.rlContainerInfo));

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network makes the lookup stop at the connection check with a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppTestSupport.scan(activity, "1001");
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streetListShowsTheContainersOnTheStreet() {
        ListView list = showStreetList();

        assertTrue(visible(R.id.rlSearchList));
        assertFalse(visible(R.id.rlContainerInfo));
        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        // The street of 1001 has three containers in the webservice data.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("Vestergade 12", ((TextView) first.findViewById(R.id.header)).getText().toString());
        assertEquals("Container-id: 1001", ((TextView) first.findViewById(R.id.header2)).getText().toString());
        // The row shows the day as dd-MM-yyyy with the watch icon; the second row has no day and
        // hides the icon.
        assertEquals("Næste tømning: 28-12-2026", ((TextView) first.findViewById(R.id.header4)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivWatch).getVisibility());
        // The first row's view is passed back for reuse, so these checks also show that a reused
        // row has its day and icon reset.
        View second = adapter.getView(1, first, list);
        assertEquals("Vestergade 12 B", ((TextView) second.findViewById(R.id.header)).getText().toString());
        assertEquals("", ((TextView) second.findViewById(R.id.header4)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.ivWatch).getVisibility());
    }

    @Test
    public void streetListCancelledOrWithoutIdDoesNothing() {
        AppTestSupport.scan(activity, "1001");
        activity.findViewById(R.id.iBtnFindAllOnAddress).performClick();
        // Declining the street question keeps the container panel and opens no list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(visible(R.id.rlContainerInfo));
        assertFalse(visible(R.id.rlSearchList));

        ((TextView) activity.findViewById(R.id.etContainerId)).setText("");
        // With the input emptied, the street search stops with the empty-input toast and asks
        // nothing.
        activity.findViewById(R.id.iBtnFindAllOnAddress).performClick();
        assertEquals(activity.getString(R.string.the_input_area_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingARowLooksThatContainerUp() {
        ListView list = showStreetList();

        // Clicking position 1 marks that row as selected and looks up its container, 1002, then
        // switches back from the list to the container panel.
        list.performItemClick(null, 1, 1);
        AppTestSupport.idle();

        SearchAdapter adapter = (SearchAdapter) list.getAdapter();
        assertTrue(adapter.containerObjectArrayList.get(1).isSelected);
        assertEquals("1002", text(R.id.tvContainerIdNumber));
        assertTrue(visible(R.id.rlContainerInfo));
        assertFalse(visible(R.id.rlSearchList));
    }

    @Test
    public void orderEmptyingOpensTheReceipt() {
        // A full order: look up 1003, type a description, send and confirm.
        AppTestSupport.scan(activity, "1003");
        ((TextView) activity.findViewById(R.id.etDescription)).setText("Låget er i stykker");
        activity.findViewById(R.id.btnSendOrder).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.order_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.etContainerId));
        assertFalse(visible(R.id.btnSendOrder));
        Intent receipt = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // The ordered day is tomorrow at midnight in webservice form, e.g. the day after
        // 2026-12-27 gives 2026-12-28T00:00:00.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String emptyDate = Helper.formatDate(tomorrow.getTime(), "yyyy-MM-dd") + "T00:00:00";
        assertEquals("1003", receipt.getStringExtra("Id"));
        assertEquals("Glas 1100 L", receipt.getStringExtra("ContainerType"));
        // The receipt gets the ordered day, not the one from the lookup, together with the typed
        // description.
        assertEquals(emptyDate, receipt.getStringExtra("EmptyDate"));
        assertEquals("Låget er i stykker", receipt.getStringExtra("Description"));
        assertTrue(receipt.hasExtra("Distance"));
        assertTrue(activity.isFinishing());

        // the webservice took the order: the container's next emptying is the ordered day
        CheckContainerActivity again = AppTestSupport.launch(true, true).get();
        // A fresh launch reads the stored order back; the panel shows only the date part, the
        // first 10 characters.
        AppTestSupport.scan(again, "1003");
        assertEquals(emptyDate.substring(0, 10), ((TextView) again.findViewById(R.id.tvNextEmptyingDay)).getText().toString());
    }

    @Test
    public void failingOrderShowsTheErrorDialog() {
        AppTestSupport.scan(activity, "1001");
        ((TextView) activity.findViewById(R.id.tvContainerIdNumber)).setText("9999");
        // The order is sent for the id shown in the container panel, here changed to an unknown
        // one, so the webservice turns it down.
        activity.findViewById(R.id.btnSendOrder).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        // The error goes into the custom dialog's tvMessage. The send button is enabled again so
        // the order can be retried, and the activity stays open.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertEquals("Containeren 9999 findes ikke", message.getText().toString());
        assertTrue(activity.findViewById(R.id.btnSendOrder).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backStepsOutOneLevelAtATime() {
        // Back leaves one level at a time: from the list to the container panel, then to an empty
        // input with the panel hidden, and only then finishes the activity.
        showStreetList();
        activity.onBackPressed();
        assertFalse(visible(R.id.rlSearchList));
        assertTrue(visible(R.id.rlContainerInfo));

        activity.onBackPressed();
        assertEquals("", text(R.id.etContainerId));
        assertFalse(visible(R.id.rlContainerInfo));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
