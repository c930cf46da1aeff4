/*
 * Turns a list of strings into rows built from one cell layout. The first and last ordinary rows
 * get rounded backgrounds and the last row's divider is hidden, so the rows read as one grouped
 * block. Positions kept in a sorted set are reported as a second view type, which keeps separator
 * rows in their own recycle pool. Separator rows only get their text set and keep the background
 * and divider state their view already had. The list is stored by reference and is public, so
 * changes made from outside show after notifyDataSetChanged.
 */
package com.selvetor.autoshow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetor.autoshow.R;
import com.selvetor.autoshow.util.AppLogger;

import java.util.ArrayList;
import java.util.TreeSet;

public class InfoListAdapter extends BaseAdapter {

    private static final String TAG = "InfoListAdapter";

    ViewHolder holder;

    Activity context;
    public ArrayList<String> detailsArrayList;
    /**
     * Row positions that getItemViewType treats as separators. They are filled only by
     * addSeparatorItem.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    private static final int TYPE_MAX_COUNT = 2;

    public InfoListAdapter(Activity context, ArrayList<String> details) {
        this.detailsArrayList = details;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private LayoutInflater inflater;

    /**
     * Inserts the item just before the current last element, so the final row stays last. For
     * example, with 4 entries the item goes in at index 3, the size becomes 5, and 5 - 2 = 3 is
     * recorded as a separator position.
     */
    public void addSeparatorItem(final String item) {
        /* Add item to arraylist */
        detailsArrayList.add(detailsArrayList.size() - 1, item);
        /* Add row number to separator set for checking separator rows */
        mSeparatorsSet.add(detailsArrayList.size() - 2);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay greater than every type getItemViewType returns (0 and 1), because ListView
        // uses the type as an index into its recycle bins.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return detailsArrayList.size();
    }

    @Override
    public String getItem(int position) {
        return detailsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        AppLogger.d(TAG, "getView " + position + " " + convertView + " type = " + type);
        ViewHolder holder;
        // inflate the layout
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.info_list_cell, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.optionText);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            // well set up the ViewHolder
            holder = (ViewHolder) convertView.getTag();

        }

        switch (type) {
            case TYPE_ITEM:
                // The position 0 test runs first. A one-row list therefore gets the top-rounded
                // background with a visible divider, not the bottom style.
                if (position == 0) {
                    //Top Radius
                    convertView.setBackgroundResource(R.drawable.background_info_list_first);
                    holder.divider.setVisibility(View.VISIBLE);
                } else if (position == detailsArrayList.size() - 1) {
                    //Bottom Radius
                    convertView.setBackgroundResource(R.drawable.background_info_list_end);
                    holder.divider.setVisibility(View.INVISIBLE);
                } else {
                    //No Radius
                    convertView.setBackgroundResource(R.drawable.background_info_list);
                    holder.divider.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_SEPARATOR:
                break;
        }

        // get the TextView from the ViewHolder and then set the text (item name)
        holder.txtName.setText(detailsArrayList.get(position));

        return convertView;

    }

    /**
     * Static nested class, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView txtName;
        View divider;
    }

}
