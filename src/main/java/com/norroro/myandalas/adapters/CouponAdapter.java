/*
 * Binds a list of Coupon objects to rows inflated from list_item, showing each coupon's image,
 * title, status and code. Row taps go to an optional listener along with the tapped position.
 * onCreateViewHolder stores the parent's context, and onBindViewHolder later hands that context to
 * Glide, so a holder must be created before any bind. The constructor keeps the caller's list by
 * reference, and all counts and bindings read that list directly.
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
import com.norroro.myandalas.models.Coupon;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.RecyclerViewHolder> {
    public List<Coupon> couponList;
    public String idPost;
    Context context;
    OnCouponItemClickListener couponClickListener;
    LayoutInflater inflater;
    /**
     * Every row uses this one view type, so onCreateViewHolder never needs to look at viewType.
     */
    int CONTENT_TYPE = 1;

    public CouponAdapter(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemview = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        RecyclerViewHolder viewHolder = new RecyclerViewHolder(itemview);
        return viewHolder;


    }


    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps showing whatever it displayed last.
        Coupon coupon = couponList.get(position);
        if (coupon != null) {
            // Glide shows imageviewplace while the image loads, and again if the load fails.
            Glide.with(context)
                    .load(coupon.getImage())
                    .placeholder(R.drawable.imageviewplace)
                    .error(R.drawable.imageviewplace)
                    .into(holder.avatarImageView);
            holder.titleTextView.setText(couponList.get(position).getTitle());
            // The list_item slots are reused for coupon data: the status goes into the date view
            // and the code into the point view.
            holder.dateTextView.setText(couponList.get(position).getStatus());
            holder.pointTextView.setText(couponList.get(position).getCode());


        }
    }


    public int getItemCount() {
        return couponList.size();
    }

    public int getItemViewType(int position) {
        return CONTENT_TYPE;
    }


    public void setOnCouponItemClickListener(OnCouponItemClickListener listener) {
        couponClickListener = listener;
    }

    public interface OnCouponItemClickListener {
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
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                        // removal is pending, and that value is passed on unchanged.
                        int position = getAdapterPosition();
                        // With no listener registered, taps are ignored.
                        if (couponClickListener != null) {
                            couponClickListener.onClick(v, position);
                        }
                    }
                }
            });
        }
    }
}
