package com.norroro.myandalas.adapters;

import android.view.View;

/**
 * Holds the click listener type that CardViewHolder calls.
 */
public class CardAdapter {

    /**
     * Receives the clicked card view and its adapter position.
     */
    public interface OnCardItemClickListener {
        void onClick(View v, int position);
    }
}
