/*
 * Binds Promotion objects to event cards inflated from card_item_event, loading each image with
 * Glide and showing its date. Card taps are passed to an optional listener along with the tapped
 * position. The context captured in onCreateViewHolder is reused by onBindViewHolder for Glide, so
 * a holder must be created before any bind. Each bind also writes the bound promotion's id into
 * the public idPost field.
 */
package com.norroro.myandalas.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norroro.myandalas.R;
import com.norroro.myandalas.models.Promotion;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.RecyclerViewHolder> {
    Context context;
    LayoutInflater inflater;
    int CONTENT_TYPE = 1;
    /**
     * Holds the id of whichever promotion was bound most recently. After scrolling, this need not
     * be the card the user taps.
     */
    public String idPost;
    public List<Promotion> promotionList;
    OnEventItemClickListener eventClickListener;



    public EventAdapter(List<Promotion> promotionList) {
        this.promotionList = promotionList;
    }


    public EventAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemview = LayoutInflater.from(context).inflate(R.layout.card_item_event, parent, false);
        EventAdapter.RecyclerViewHolder viewHolder = new EventAdapter.RecyclerViewHolder(itemview);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Promotion promotion = promotionList.get(position);
        if (promotion != null) {
            // While the image loads the card shows pheventslide, and a failed load shows
            // imageviewplace instead.
            Glide.with(context)
                    .load(promotion.getImage())
                    .placeholder(R.drawable.pheventslide)
                    .error(R.drawable.imageviewplace)
                    .into(holder.imageView);
            holder.textViewDate.setText(promotion.getDate());

            idPost = promotion.getId();
        }
    }

    @Override
    public int getItemCount() {
        return promotionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so viewType never selects between layouts.
        return CONTENT_TYPE;
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textViewDate;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgEvent);
            textViewDate = (TextView) itemView.findViewById(R.id.txtEvent);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // The position is RecyclerView.NO_POSITION when the holder has no current
                        // adapter position, for example after its item was removed. It is
                        // forwarded unchanged.
                        int position = getAdapterPosition();
                        if (eventClickListener != null) {
                            eventClickListener.onClick(v, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes taps do nothing.
     */
    public void setOnEventItemClickListener(OnEventItemClickListener listener) {
        eventClickListener = listener;
    }

    public interface OnEventItemClickListener {
        void onClick(View v, int position);
    }
}
