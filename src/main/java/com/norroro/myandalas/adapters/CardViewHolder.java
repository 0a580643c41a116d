/*
 * Holds a card row's title and cover views and handles taps on the card. A tap replaces the
 * content of flContent with a new PoinFragment, then reports the tapped adapter position to the
 * card click listener. The click handler casts the view's context to MainActivity to reach its
 * fragment manager, so the row must be shown inside a MainActivity.
 */
package com.norroro.myandalas.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.myandalas.R;
import com.norroro.myandalas.activities.MainActivity;
import com.norroro.myandalas.fragments.PoinFragment;

public class CardViewHolder extends RecyclerView.ViewHolder {
    public TextView titleTextView;
    public ImageView coverImageView;
    public Button tombol;
    CardAdapter.OnCardItemClickListener cardItemClickListener;
    private Context context;

    public CardViewHolder(View v) {
        super(v);
        titleTextView = (TextView) v.findViewById(R.id.TextView3);
        coverImageView = (ImageView) v.findViewById(R.id.coverImageView);
        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context = v.getContext();
                int position = getAdapterPosition();
                Fragment fragment = PoinFragment.newInstance();
                FragmentManager fragmentManager = ((MainActivity) context).getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
                // The listener is called without a null check, so it must be assigned before the
                // first tap. The position is RecyclerView.NO_POSITION (-1) if the item was removed
                // before the tap was handled.
                cardItemClickListener.onClick(v, position);

            }
        });
    }

}
