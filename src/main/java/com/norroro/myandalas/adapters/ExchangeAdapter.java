/*
 * Shows a list of Exchange records in list_item rows, each with a Glide-loaded image, a title, a
 * date and a point value. Row taps are reported with their adapter position to an optional
 * listener. onCreateViewHolder records the parent's context, which onBindViewHolder passes to
 * Glide. The constructor keeps its list by reference, and counts and bindings read that list
 * directly.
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
import com.norroro.myandalas.models.Exchange;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.RecyclerViewHolder> {
    Context context;
    LayoutInflater inflater;
    int CONTENT_TYPE = 1;
    public String idPost;
    public List<Exchange> exList;
    OnExchangeItemClickListener exchangeClickListener;



    public ExchangeAdapter(List<Exchange> exList) {
        this.exList = exList;
    }


    public ExchangeAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The list_item layout supplies the list_title, list_date, list_point and list_avatar
        // views that the holder below looks up.
        View itemview = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ExchangeAdapter.RecyclerViewHolder viewHolder = new ExchangeAdapter.RecyclerViewHolder(itemview);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // A null entry is skipped, so its row keeps the content of the item the holder showed
        // last.
        Exchange exchange = exList.get(position);
        if (exchange != null) {
            Glide.with(context)
                    .load(exchange.getImage())
                    .placeholder(R.drawable.imageviewplace)
                    .error(R.drawable.imageviewplace)
                    .into(holder.avatarImageView);
            // The title and date are read again by position, but they come from the same object as
            // exchange.
            holder.titleTextView.setText(exList.get(position).getTitle());
            holder.dateTextView.setText(exList.get(position).getDate());
            holder.pointTextView.setText(exchange.getPoint());


        }
    }



    @Override
    public int getItemCount() {
        return exList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so viewType is never used to choose a layout.
        return CONTENT_TYPE;
    }


    /**
     * Setting a listener replaces the previous one. Null turns off tap reporting.
     */
    public void setOnExchangeItemClickListener(OnExchangeItemClickListener listener) {
        exchangeClickListener = listener;
    }

    public interface OnExchangeItemClickListener {
        void onClick(View v, int position);
    }


    class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public TextView titleTextView, dateTextView, pointTextView;
            public ImageView avatarImageView;

            public RecyclerViewHolder(View v) {
                super(v);
                titleTextView = (TextView) v.findViewById(R.id.list_title);
                dateTextView = (TextView) v.findViewById(R.id.list_date);
                pointTextView = (TextView) v.findViewById(R.id.list_point);
                avatarImageView = (ImageView) v.findViewById(R.id.list_avatar);
                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {
                            // If the row has no current adapter position, for example during a
                            // pending removal, RecyclerView.NO_POSITION (-1) is sent to the
                            // listener.
                            int position = getAdapterPosition();
                            if (exchangeClickListener != null) {
                                exchangeClickListener.onClick(v, position);
                            }
                        }
                    }
                });
            }
        }
}
