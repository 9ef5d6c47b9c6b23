/*
 * Fills a grid or list with one cell per app from three lists that line up by index. getCount
 * follows names, and getItem returns the link at a position. getView reuses a recycled cell or
 * inflates a new one, sets its name, and hands the icon URL to Picasso to load into the cell's
 * image.
 */
package com.sybevan.carremotekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sybevan.carremotekey.R;

import java.util.ArrayList;

/**
 * One cell per app: its icon, loaded from its URL, and its name. The three lists are parallel by
 * index, and the adapter reads them as they are, without a copy.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> links;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> names;

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls,
                          ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so links and iconUrls need at least as many entries or
        // getItem and getView throw for the last positions.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes if the lists shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when none is offered for reuse; attachToRoot is false
            // because the parent adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(names.get(position));
        // Picasso loads the icon in the background and puts it into this ImageView when the load
        // finishes.
        Picasso.with(context).load(iconUrls.get(position)).into((ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
