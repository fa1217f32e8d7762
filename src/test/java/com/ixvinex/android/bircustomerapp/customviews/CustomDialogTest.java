/*
 * Robolectric tests of the CustomDialog singleton, run against a ReceiptActivity. Each test opens
 * a dialog through getInstance(), fetches it with AppTestSupport.latestShownDialog(), and checks
 * its texts, view visibility, clicks and dismissal. The short form must hide the header and the
 * button row and close on OK. The full form must hide a button given empty text and stay open
 * after clicks. A second dialog must close the first, and a finished activity must get no dialog.
 */
package com.ixvinex.android.bircustomerapp.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixvinex.android.bircustomerapp.AppTestSupport;
import com.ixvinex.android.bircustomerapp.R;
import com.ixvinex.android.bircustomerapp.ReceiptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    private ReceiptActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume to visible, so it is a live
        // owner for the dialogs.
        activity = Robolectric.buildActivity(ReceiptActivity.class).setup().get();
    }

    private static boolean visible(Dialog dialog, int id) {
        // Only VISIBLE counts as shown here, so GONE and INVISIBLE both read as hidden.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void informationDialogShowsTheMessageWithAnOkThatClosesIt() {
        CustomDialog.getInstance().showInformationDialog(activity, "Bestillingen fejlede");
        Dialog dialog = AppTestSupport.latestShownDialog();

        assertTrue(dialog.isShowing());
        assertEquals("Bestillingen fejlede", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.btnThree)).getText().toString());
        assertFalse(visible(dialog, R.id.tvHeader));
        assertFalse(visible(dialog, R.id.llButtons));

        dialog.findViewById(R.id.btnThree).performClick();
        // Idling runs any work posted to the main looper before isShowing is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fullDialogShowsOnlyButtonsWithTextAndCallsTheirListeners() {
        List<String> clicked = new ArrayList<>();
        CustomDialog.getInstance().showInformationDialog(activity, "Overskrift", "Besked", "En", "", "Tre",
                v -> clicked.add("one"), v -> clicked.add("two"), v -> clicked.add("three"));
        Dialog dialog = AppTestSupport.latestShownDialog();

        assertEquals("Overskrift", ((TextView) dialog.findViewById(R.id.tvHeader)).getText().toString());
        assertTrue(visible(dialog, R.id.tvHeader));
        assertTrue(visible(dialog, R.id.llButtons));
        // btnTwo was given "" as its text, so it must be hidden, while btnThree, which has text,
        // stays visible.
        assertFalse(visible(dialog, R.id.btnTwo));
        assertTrue(visible(dialog, R.id.btnThree));
        dialog.findViewById(R.id.btnOne).performClick();
        dialog.findViewById(R.id.btnThree).performClick();
        // Only the first and third buttons are clicked, so the list must hold exactly those two,
        // in click order.
        assertEquals(List.of("one", "three"), clicked);
        // Unlike OK in the short form, these clicks must leave the dialog showing.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void newDialogReplacesTheShowingOneAndDismissClosesIt() {
        CustomDialog.getInstance().showInformationDialog(activity, "Første");
        Dialog first = AppTestSupport.latestShownDialog();
        CustomDialog.getInstance().showInformationDialog(activity, "Anden");
        Dialog second = AppTestSupport.latestShownDialog();

        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        CustomDialog.getInstance().dismiss();
        assertFalse(second.isShowing());

        // After finish(), the count of dialogs that Robolectric has recorded as shown must not
        // grow when another dialog is asked for.
        activity.finish();
        int shownBefore = ShadowDialog.getShownDialogs().size();
        CustomDialog.getInstance().showInformationDialog(activity, "Intet");
        assertEquals(shownBefore, ShadowDialog.getShownDialogs().size());
    }
}
