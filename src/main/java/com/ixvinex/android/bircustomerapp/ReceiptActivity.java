/*
 * Shows one container's details, which come in as string extras on the starting intent, below a
 * toolbar whose subtitle carries the app's version name. The send-order button and the back key
 * both leave through Helper.goToActivity to CheckContainerActivity, in place of the default back
 * behaviour, since super.onBackPressed is not called.
 */
package com.ixvinex.android.bircustomerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvinex.android.bircustomerapp.helpers.Helper;

public class ReceiptActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivIcon;

    TextView toolbarSubTitle;

    Button btnSendOrder;

    TextView tvContainerIdNumber;
    TextView tvContainerType;
    TextView tvNextEmptyingDay;
    TextView tvDistance;
    TextView tvDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setBackgroundResource(R.drawable.icon_bir);

        // The two colour arguments are opaque ARGB values; both are the same dark grey.
        Helper.setupToolBar(this, R.id.toolbar, 0xff202020, 0xff202020);

        toolbarSubTitle = findViewById(R.id.toolbar_sub_title);
        // The version string resource is a format pattern that receives BuildConfig.VERSION_NAME,
        // so with "1.22" its placeholder becomes 1.22.
        toolbarSubTitle.setText(String.format(this.getString(R.string.version), BuildConfig.VERSION_NAME));

        tvContainerIdNumber = findViewById(R.id.tvContainerIdNumber);
        // Each extra key must match the one the calling screen puts on the intent; a missing key
        // makes getStringExtra return null.
        String containerId = getIntent().getStringExtra("Id");
        tvContainerIdNumber.setText(containerId);

        tvContainerType = findViewById(R.id.tvContainerType);
        String containerType = getIntent().getStringExtra("ContainerType");
        tvContainerType.setText(containerType);

        tvNextEmptyingDay = findViewById(R.id.tvNextEmptyingDay);
        String emptyDate = getIntent().getStringExtra("EmptyDate");
        tvNextEmptyingDay.setText(emptyDate);

        tvDistance = findViewById(R.id.tvDistance);
        String distance = getIntent().getStringExtra("Distance");
        tvDistance.setText(distance);

        tvDescription = findViewById(R.id.tvDescription);
        String description = getIntent().getStringExtra("Description");
        tvDescription.setText(description);

        btnSendOrder = findViewById(R.id.btnSendOrder);
        btnSendOrder.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only btnSendOrder registers this listener, so identity comparison is enough to pick it
        // out.
        if (view == btnSendOrder) {
            Helper.goToActivity(this, CheckContainerActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        Helper.goToActivity(this, CheckContainerActivity.class);
    }
}
