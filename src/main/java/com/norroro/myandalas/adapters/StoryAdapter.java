/*
 * Shows a list of Story models as cards in a RecyclerView, each with a cover image loaded by Glide
 * and a title rendered from HTML. onCreateViewHolder inflates a card and looks up its two views
 * once; onBindViewHolder fills them for the story at a position and skips null entries. Taps go
 * through the holder to the listener given to setOnStoryItemClickListener, along with the row's
 * adapter position.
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
import com.norroro.myandalas.models.Story;

import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.RecyclerViewHolder>{

    public List<Story> storyList;
    public String idPost;
    Context context;
    LayoutInflater inflater;
    int CONTENT_TYPE=1;

    public StoryAdapter(List<Story> storyList){
        this.storyList=storyList;
    }

    @Override
    public StoryAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for the Glide call in onBindViewHolder, which only runs on a holder that this
        // method has created.
        context = parent.getContext();
        View itemview = LayoutInflater.from(context).inflate(R.layout.card_item_story, parent, false);
        StoryAdapter.RecyclerViewHolder viewHolder = new StoryAdapter.RecyclerViewHolder(itemview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StoryAdapter.RecyclerViewHolder holder, final int position) {


        Story story = storyList.get(position);

        if (story != null) {
            // The same drawable stands in while the image loads and stays in place if the load
            // fails.
            Glide.with(context).load(story.getImage())
                    .placeholder(R.drawable.imageviewplace)
                    .error(R.drawable.imageviewplace)
                    .into(holder.imageView);

            String title = story.getTitle();
            Spanned spannedTitle = Html.fromHtml(title);
            holder.textViewName.setText(spannedTitle);
            // Set on every bind, so after scrolling it names the last story bound, not the one
            // tapped.
            idPost = story.getId();

        }
    }

    @Override
    public int getItemViewType(int position) {
        return CONTENT_TYPE;
    }

    public interface OnStoryItemClickListener{
        void onClick(View v, int pos);
    }

    OnStoryItemClickListener storyClickListener;

    public void setOnStoryItemClickListener(OnStoryItemClickListener l){
        storyClickListener = l;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView textViewName;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.coverImageView);
            textViewName = (TextView) itemView.findViewById(R.id.TextView3);

            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time rather than captured at bind, so the position follows
                    // inserts and removals; it can be RecyclerView.NO_POSITION while a layout is
                    // pending.
                    int position = getAdapterPosition();
                    if (storyClickListener != null) {
                        storyClickListener.onClick(view, position);
                    }
                }
            });

        }
    }
    @Override
    public int getItemCount() {
        // storyList is the caller's own list, so it must not be null.
        return storyList.size();
    }
}
