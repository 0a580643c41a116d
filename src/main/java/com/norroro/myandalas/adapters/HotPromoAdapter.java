/*
 * Displays Ads items as promo cards inflated from card_item_promo, each with a Glide-loaded image
 * and a title rendered from HTML. Card taps are forwarded with their adapter position to an
 * optional listener. The context saved in onCreateViewHolder feeds Glide during binding, so a
 * holder must be created before any bind. Every bind overwrites the public idPost with the bound
 * ad's id.
 */
package com.norroro.myandalas.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norroro.myandalas.R;
import com.norroro.myandalas.models.Ads;

import java.util.List;

public class HotPromoAdapter extends RecyclerView.Adapter<HotPromoAdapter.RecyclerViewHolder> {
    Context context;
    LayoutInflater inflater;
    int CONTENT_TYPE = 1;
    public String idPost;
    public List<Ads> adsList;
    OnAdsItemClickListener adsClickListener;



    public HotPromoAdapter(List<Ads> adsList) {
        this.adsList = adsList;
    }


    public HotPromoAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemview = LayoutInflater.from(context).inflate(R.layout.card_item_promo, parent, false);
        HotPromoAdapter.RecyclerViewHolder viewHolder = new HotPromoAdapter.RecyclerViewHolder(itemview);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Ads ads = adsList.get(position);
        if (ads != null) {
            // imageviewplace appears while the image is loading and stays there if loading fails.
            Glide.with(context)
                    .load(ads.getImage())
                    .placeholder(R.drawable.imageviewplace)
                    .error(R.drawable.imageviewplace)
                    .into(holder.imageView);
            String title = ads.getTitle();
            // Html.fromHtml turns markup into styled text. A title of "<b>50%</b> off" shows 50%
            // in bold, followed by plain "off".
            Spanned spannedTitle = Html.fromHtml(title);
            holder.textViewName.setText(spannedTitle);

            // After scrolling, idPost holds the id of the last ad bound, not the id of any
            // particular visible or tapped card.
            idPost = ads.getId();
        }
    }

    @Override
    public int getItemCount() {
        return adsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means every card uses the same card_item_promo layout.
        return CONTENT_TYPE;
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textViewName;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.coverImageView);
            textViewName = (TextView) itemView.findViewById(R.id.TextView3);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // The position is RecyclerView.NO_POSITION (-1) if the card's item was
                        // removed before the tap was handled.
                        int position = getAdapterPosition();
                        if (adsClickListener != null) {
                            adsClickListener.onClick(v, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. With null, taps are ignored.
     */
    public void setOnAdsItemClickListener(OnAdsItemClickListener listener) {
        adsClickListener = listener;
    }

    public interface OnAdsItemClickListener {
        void onClick(View v, int position);
    }
}
