package com.ixvinex.android.bircustomerapp.customviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.android.bircustomerapp.R;
import com.ixvinex.android.bircustomerapp.helpers.Helper;

/**
 * Class CustomDialog
 * Custom made dialogs, combines the custom message layout with a dialog style.
 */

public class CustomDialog {

    private AlertDialog mDialog;
    /**
     * Single shared instance, so only one dialog from this class is tracked at a time.
     */
    private static CustomDialog customDialog;
    private TextView tvMessage;
    private LinearLayout llButtons;

    private RecyclerView recyclerView;
    private RelativeLayout rlProgressHorizontal;

    private Button btnOne, btnTwo, btnThree;
    private EditText etInput;
    /**
     * Created with the instance, so it is bound to the looper of the thread that first calls
     * getInstance.
     */
    private Handler handler = new Handler();
    private String savedMessage;
    private Runnable showDialog;

    /**
     * Needed for singleton pattern
     *
     * @return The CustomDialog instance
     */
    public static CustomDialog getInstance() {
        if (customDialog == null) {
            customDialog = new CustomDialog();
        }

        return customDialog;
    }

    /**
     * Shows a normal Dialog with an OK button
     *
     * @param activity Activity to display in
     * @param message  Message to display
     */
    public void showInformationDialog(Activity activity, String message) {
        // Shows one button with the uppercased OK text and a null listener, so pressing it just
        // dismisses the dialog.
        showInformationDialog(activity, message, activity.getString(R.string.ok).toUpperCase(), null);
    }

    /**
     * Shows a normal Dialog with button settings
     *
     * @param activity       Activity to display in
     * @param message        Message to display
     * @param btnThreeString Button text
     * @param listener       listener for button
     */
    public void showInformationDialog(Activity activity, String message, String btnThreeString, View.OnClickListener listener) {
        showInformationDialog(activity, null, message, null, null, btnThreeString, null, null, listener);
    }

    /**
     * Shows a normal Dialog with full button settings
     *
     * @param header             Header text
     * @param activity           Activity to display in
     * @param message            Message to display
     * @param btnOneString       Button One text
     * @param btnTwoString       Button Two text
     * @param btnThreeString     Button Three text
     * @param btnOneOnClickListener Click Listener for Button One
     * @param btnTwoOnClickListener Click Listener for Button Two
     * @param btnThreeListener   Click Listener for Button Three
     */
    public void showInformationDialog(Activity activity, String header, String message, String btnOneString, String btnTwoString, String btnThreeString, View.OnClickListener btnOneOnClickListener, View.OnClickListener btnTwoOnClickListener, View.OnClickListener btnThreeListener) {
        // Closes any dialog still showing, so the new one replaces it instead of stacking on top.
        dismiss();
        // Get layout
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_custom_message, null);
        tvMessage = customView.findViewById(R.id.tvMessage);

        llButtons = customView.findViewById(R.id.llButtons);
        btnOne = customView.findViewById(R.id.btnOne);
        btnTwo = customView.findViewById(R.id.btnTwo);
        btnThree = customView.findViewById(R.id.btnThree);

        TextView tvHeader = customView.findViewById(R.id.tvHeader);
        tvHeader.setText(header);

        btnOne.setText(btnOneString);
        btnTwo.setText(btnTwoString);

        // Set visibility based on selected
        tvHeader.setVisibility((header != null && !header.isEmpty()) ? View.VISIBLE : View.GONE);
        // The llButtons row depends only on btnOneString. The other buttons each depend on their
        // own text, and null or empty text hides them.
        llButtons.setVisibility((btnOneString != null && !btnOneString.isEmpty()) ? View.VISIBLE : View.GONE);
        btnTwo.setVisibility((btnTwoString != null && !btnTwoString.isEmpty()) ? View.VISIBLE : View.GONE);
        btnThree.setVisibility((btnThreeString != null && !btnThreeString.isEmpty()) ? View.VISIBLE : View.GONE);


        // With no listener supplied, button three closes the dialog.
        if (btnThreeListener == null) {
            btnThree.setOnClickListener(v -> {
                CustomDialog.getInstance().dismiss();
            });
        } else {
            btnThree.setOnClickListener(btnThreeListener);
        }

        btnOne.setOnClickListener(btnOneOnClickListener);
        btnTwo.setOnClickListener(btnTwoOnClickListener);


        // Set message
        tvMessage.setText(message);

        btnThree.setText(btnThreeString);

        // Runs after layout, because getLineCount is not valid before the text is laid out. A
        // single line is centred and longer text is start-aligned.
        tvMessage.post(() -> {
            if (tvMessage.getLineCount() <= 1) {
                tvMessage.setGravity(Gravity.CENTER);
            } else {
                tvMessage.setGravity(Gravity.START);
            }
        });

        // Customize dialogbox and messagebox
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.CustomDialogPopup);
        alertDialogBuilder.setView(customView);

        // Show dialog box
        mDialog = alertDialogBuilder.create();
        // Neither the back key nor an outside touch closes it, so only the button listeners or
        // dismiss() do.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // Nothing is shown for an activity that is finishing.
        if (!activity.isFinishing())
            mDialog.show();
    }

    /**
     * Dismiss the dialog with default parameters
     */
    public void dismiss() {
        dismiss(false, null);
    }

    /**
     * Dismisses the dialog with parameters
     *
     * @param focus    Whether the keyboard should be hidden
     * @param activity Activity to run in
     */
    public void dismiss(boolean focus, Activity activity) {
        // Every exception is swallowed, so dismiss never throws to its caller.
        try {
            // The keyboard is hidden only when focus is true and an activity is given.
            if (focus && activity != null) {
                Helper.hideKeyboard(activity, recyclerView);
            }

            handler.removeCallbacks(showDialog);

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
