/*
 * Caches the title, date, point and avatar views of a list_item row, so each view is looked up
 * once per holder instead of on every bind.
 */
package com.norroro.myandalas.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.myandalas.R;

public class ListViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView, dateTextView, pointTextView;
    public ImageView avatarImageView;
    public ListViewHolder(View v) {
        super(v);
        titleTextView = (TextView) v.findViewById(R.id.list_title);
        dateTextView = (TextView) v.findViewById(R.id.list_date);
        pointTextView = (TextView) v.findViewById(R.id.list_point);
        avatarImageView = (ImageView) v.findViewById(R.id.list_avatar);
    }
}
