/*
 * Binds Promotion objects to member cards inflated from card_item_member, showing a Glide-loaded
 * image and the promotion's point value. Card taps are forwarded with their adapter position to an
 * optional listener. onBindViewHolder hands Glide the context that was saved in
 * onCreateViewHolder, so a holder must exist before any bind. Each bind stores the bound
 * promotion's id in the public idPost.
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

public class KatalogAdapter extends RecyclerView.Adapter<KatalogAdapter.RecyclerViewHolder> {
    Context context;
    LayoutInflater inflater;
    int CONTENT_TYPE = 1;
    public String idPost;
    public List<Promotion> promotionList;
    OnPromotionItemClickListener promotionClickListener;



    public KatalogAdapter(List<Promotion> promotionList) {
        this.promotionList = promotionList;
    }


    public KatalogAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemview = LayoutInflater.from(context).inflate(R.layout.card_item_member, parent, false);
        KatalogAdapter.RecyclerViewHolder viewHolder = new KatalogAdapter.RecyclerViewHolder(itemview);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        Promotion promotion = promotionList.get(position);
        if (promotion != null) {
            Glide.with(context)
                    .load(promotion.getImage())
                    .placeholder(R.drawable.imageviewplace)
                    .error(R.drawable.imageviewplace)
                    .into(holder.imageView);
            // Only the image and the point view are filled in here. textViewName is looked up by
            // the holder but given no text during binding.
            holder.textViewPoint.setText(promotion.getPoint());


            // idPost ends up holding the id of the most recently bound promotion, which is not
            // necessarily the tapped one.
            idPost = promotion.getId();
        }
    }

    @Override
    public int getItemCount() {
        return promotionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every card uses this one view type, so viewType plays no part in inflation.
        return CONTENT_TYPE;
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textViewName, textViewPoint;

        public RecyclerViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.coverImageView);
            // These ids must exist in card_item_member; findViewById returns null for an id the
            // layout lacks.
            textViewName = (TextView) itemView.findViewById(R.id.TextView3);
            textViewPoint = (TextView) itemView.findViewById(R.id.pointchange);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // A tap during a pending removal yields RecyclerView.NO_POSITION (-1), and
                        // that value is passed on unchanged.
                        int position = getAdapterPosition();
                        if (promotionClickListener != null) {
                            promotionClickListener.onClick(v, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Passing null disables tap reporting.
     */
    public void setOnPromotionItemClickListener(OnPromotionItemClickListener listener) {
        promotionClickListener = listener;
    }

    public interface OnPromotionItemClickListener {
        void onClick(View v, int position);
    }
}
