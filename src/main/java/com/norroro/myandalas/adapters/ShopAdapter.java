/*
 * Binds a list of Shop models to card rows in a RecyclerView, each showing a picture loaded by
 * Glide, an HTML-rendered name and a plain address. RecyclerView calls onCreateViewHolder to
 * inflate a card and cache its three views, then onBindViewHolder to fill them for one position. A
 * tap on a card is passed, with its adapter position, to the listener given to
 * setOnShopItemClickListener, if one is set. The list is kept by reference, so changes the caller
 * makes to it show once the adapter is notified.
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
import com.norroro.myandalas.models.Shop;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.RecyclerViewHolder>{

    public List<Shop> shopList;
    /**
     * Overwritten on each bind, so it holds the id of the last shop bound, which need not be the
     * one tapped.
     */
    public String idPost;
    Context context;
    LayoutInflater inflater;
    int CONTENT_TYPE=1;

    public ShopAdapter(List<Shop> shopList){
        this.shopList=shopList;
    }

    @Override
    public ShopAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Saved for the Glide call in onBindViewHolder; RecyclerView creates a holder before it
        // binds it, so the field is set by then.
        context = parent.getContext();
        View itemview = LayoutInflater.from(context).inflate(R.layout.card_item_store, parent, false);
        ShopAdapter.RecyclerViewHolder viewHolder = new ShopAdapter.RecyclerViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShopAdapter.RecyclerViewHolder holder, final int position) {

        Shop shop = shopList.get(position);

        if (shop != null) {
            Glide.with(context).load(shop.getPicture())
                    .placeholder(R.drawable.imageviewplace)
                    .error(R.drawable.imageviewplace)
                    .into(holder.imageView);

            String title = shop.getName();
            // The name is parsed as HTML, so tags and entities show as styled text rather than as
            // literal characters.
            Spanned spannedTitle = Html.fromHtml(title);
            holder.textViewName.setText(spannedTitle);
            holder.textViewAddress.setText(shop.getAddress());
            idPost = shop.getId();

        }
    }

    @Override
    public int getItemViewType(int position) {
        return CONTENT_TYPE;
    }

    public interface OnShopItemClickListener{
        void onClick(View v, int pos);
    }

    OnShopItemClickListener shopClickListener;

    public void setOnShopItemClickListener(OnShopItemClickListener l){
        shopClickListener = l;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView textViewName;
        public TextView textViewAddress;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imgStore);
            textViewName = (TextView) itemView.findViewById(R.id.tvStoreName);
            textViewAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (shopClickListener != null) {
                        shopClickListener.onClick(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return shopList.size();
    }
}
