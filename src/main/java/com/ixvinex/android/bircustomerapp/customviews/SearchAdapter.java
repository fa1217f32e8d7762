/*
 * Builds the rows of a list of ContainerObjects, reading each row's data by position from the same
 * list that is handed to ArrayAdapter. getView inflates a row once and caches its views in a
 * ViewHolder tag, then fills the address, container id, type, next emptying day and a summary line
 * from the container's fields. Fields that are null, and date strings containing "0001", are shown
 * as a dash or left blank. Row colours alternate by position unless the container is marked
 * selected, and a bell icon appears only for containers with a non-zero MailId.
 */
package com.ixvinex.android.bircustomerapp.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinex.android.bircustomerapp.R;
import com.ixvinex.android.bircustomerapp.helpers.Helper;
import com.ixvinex.android.bircustomerapp.objects.ContainerObject;

import java.util.ArrayList;
import java.util.Date;

public class SearchAdapter extends ArrayAdapter<ContainerObject> {
    /**
     * getView reads this list directly by position, so it must hold at least as many items as the
     * adapter reports.
     */
    public ArrayList<ContainerObject> containerObjectArrayList;
    /**
     * Supplies both the layout inflater and the string resources used to format row text.
     */
    private Activity activity;

    public SearchAdapter(Activity activity, int textViewResourceId, ArrayList<ContainerObject> objects) {
        super(activity, textViewResourceId, objects);
        this.containerObjectArrayList = objects;
        this.activity = activity;
    }

    /**
     * Rows are recycled, so every field is set on each call, or it would keep the value from the
     * row previously shown in that view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_search_object, null);
            holder = new ViewHolder();
            holder.header = convertView.findViewById(R.id.header);
            holder.header2 = convertView.findViewById(R.id.header2);
            holder.header3 = convertView.findViewById(R.id.header3);
            holder.header4 = convertView.findViewById(R.id.header4);
            holder.sub = convertView.findViewById(R.id.sub);
            holder.rlRoot = convertView.findViewById(R.id.rlRoot);
            holder.ivWatch = convertView.findViewById(R.id.ivWatch);
            holder.lvList = convertView.findViewById(R.id.lvList);

            holder.tvContainerType = convertView.findViewById(R.id.tvContainerType);

            holder.btnSelect = convertView.findViewById(R.id.btnSelect);

            // Storing the holder on the view lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Get container
        ContainerObject object = containerObjectArrayList.get(position);

        // Format address text from container
        String text = "";
        // The address parts are joined with single spaces, and any null part is dropped: Road
        // "Main", RoadNo "12", Letter "B" gives "Main 12 B", while a null Road with RoadNo "12"
        // gives " 12" with a leading space.
        text += object.Road != null ? object.Road : "";
        text += object.RoadNo != null ? " " + object.RoadNo : "";
        text += object.Letter != null ? " " + object.Letter : "";
        holder.header.setText(text);

        // Container id
        holder.header2.setText(object.ContainerId != null ? String.format(activity.getString(R.string.search_container_id), object.ContainerId) : String.format(activity.getString(R.string.search_container_id), "-"));


        // Container type
        holder.header3.setText(object.ContainerType != null ? String.format(activity.getString(R.string.search_container_type), object.ContainerType) : String.format(activity.getString(R.string.search_container_type), "-"));

        // Next emptying day
        if (object.nextPickup != null && !object.nextPickup.contains("0001")) {
            // This runs only when nextPickup is present and does not contain "0001". Helper parses
            // the string, and the result is shown as dd-MM-yyyy inside the next_emptying_day
            // format.
            Date nextPickupDate = Helper.parseWebserviceDateString(object.nextPickup);
            String nextPickupString = String.format(activity.getString(R.string.next_emptying_day), Helper.formatDate(nextPickupDate, "dd-MM-yyyy"));
            holder.header4.setText(nextPickupString);

        } else {
            holder.header4.setText("");
        }

        // Two optional pieces are appended with no separator between them, so any spacing must
        // come from the format strings; when neither applies the line stays empty.
        String subText = "";

        // Last registration time and product
        if (object.LastReg != null && !object.LastReg.contains("0001")) {
            Date date = Helper.parseWebserviceDateString(object.LastReg);
            subText += String.format(activity.getString(R.string.search_last_reg_time), Helper.formatDate(date, "dd-MM-yyyy"));
        }

        // matches("0") tests the whole string, so only an id of exactly "0" is skipped: "10" or
        // "00" still show the product.
        if (object.Product != null && object.ProductTypeId != null && !object.ProductTypeId.matches("0")) {
            subText += String.format(activity.getString(R.string.search_product), object.Product);
        }

        holder.sub.setText(subText);

        // A transparent shadow colour means no shadow is drawn, whatever radius and offset are
        // given.
        holder.header.setShadowLayer(5, 2, 2, Color.TRANSPARENT);
        holder.header2.setShadowLayer(5, 2, 2, Color.TRANSPARENT);
        holder.header3.setShadowLayer(5, 2, 2, Color.TRANSPARENT);
        holder.header4.setShadowLayer(5, 2, 2, Color.TRANSPARENT);
        holder.sub.setShadowLayer(5, 2, 2, Color.TRANSPARENT);


        // Odd positions get a dark background with white text and a white bell, and even positions
        // get a light one with black text, so position 3 is dark and position 4 is light.
        if (position % 2 == 1) {
            holder.rlRoot.setBackgroundColor(Color.parseColor("#CC404040"));
            holder.header.setTextColor(Color.WHITE);
            holder.header2.setTextColor(Color.WHITE);
            holder.header3.setTextColor(Color.WHITE);
            holder.header4.setTextColor(Color.WHITE);
            holder.sub.setTextColor(Color.WHITE);
            holder.ivWatch.setImageResource(R.drawable.icon_bell_white);
        } else {
            holder.rlRoot.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
            holder.header.setTextColor(Color.BLACK);
            holder.header2.setTextColor(Color.BLACK);
            holder.header3.setTextColor(Color.BLACK);
            holder.header4.setTextColor(Color.BLACK);
            holder.sub.setTextColor(Color.BLACK);
            holder.ivWatch.setImageResource(R.drawable.icon_bell_black);
        }

        // This check comes after the parity colours so selection overrides the background and text
        // colours; the bell icon keeps its parity variant.
        if (object.isSelected) {
            holder.rlRoot.setBackgroundColor(0xccffa500);
            holder.header.setTextColor(Color.BLACK);
            holder.header2.setTextColor(Color.BLACK);
            holder.header3.setTextColor(Color.BLACK);
            holder.header4.setTextColor(Color.BLACK);
            holder.sub.setTextColor(Color.BLACK);
        }


        // MailId is compared to 0 after the null check, so a null or zero MailId hides the bell
        // and frees its space in the row.
        if (object.MailId != null && object.MailId != 0) {
            holder.ivWatch.setVisibility(View.VISIBLE);
        } else {
            holder.ivWatch.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * One holder is created per inflated row and reached through the view's tag.
     */
    public class ViewHolder {
        TextView header, header2, sub, header3, header4, tvContainerType;
        RelativeLayout rlRoot;
        ImageView ivWatch;
        ListView lvList;
        Button btnSelect;
    }
}
