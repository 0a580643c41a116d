/*
 * Shows a vertical, pull-to-refresh list of success stories loaded from the server and opens a
 * detail screen for a tapped story. The story list and its adapter exist from construction, while
 * onCreateView binds them to the RecyclerView, creates the Volley queue and starts the first load.
 * Each load, started by the first view, a swipe or the snackbar's Refresh action, uses a new
 * request whose reply replaces the list contents. The swipe spinner is stopped on both success and
 * failure, and onDestroyView passes the queue to Requests.close.
 */
package com.norroro.myandalas.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.norroro.myandalas.activities.StoryActivity;
import com.norroro.myandalas.adapters.StoryAdapter;
import com.norroro.myandalas.models.Story;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryListFragment extends Fragment {
    private RecyclerView recyclerViewStory;
    private RequestQueue requestQueue;
    List<Story> story = new ArrayList<>();
    /**
     * Built over the same list that parseStory refills, so a notifyDataSetChanged is enough to
     * show new data.
     */
    StoryAdapter storyAdapter = new StoryAdapter(story);
    SwipeRefreshLayout mSwipeRefreshLayout;
    View rootView;

    public static StoryListFragment newInstance() {
        StoryListFragment fragment = new StoryListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_success_story, container, false);
        recyclerViewStory = (RecyclerView) rootView.findViewById(R.id.recyclerViewStory);
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        // The handler uses requestQueue, which is assigned a few lines below. That is fine because
        // it only fires on a later swipe.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestQueue.add(getStoryFromServer());
            }
        });
        storyAdapter.setOnStoryItemClickListener(new StoryAdapter.OnStoryItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent singleStory = new Intent(getContext(), StoryActivity.class);
                // The position from the adapter indexes the story list. The story's id is sent as
                // a string under the IdPost extra.
                singleStory.putExtra("IdPost", story.get(position).getId());
                startActivity(singleStory);
            }
        });
        recyclerViewStory.setAdapter(storyAdapter);
        recyclerViewStory.setHasFixedSize(true);
        recyclerViewStory.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // Must exist before the first request is queued on the next line.
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(getStoryFromServer());
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return rootView;
    }
    private JsonObjectRequest getStoryFromServer() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Config.STORY_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(ContentValues.TAG, response.toString());
                        // optJSONArray returns null rather than throwing when data is absent or of
                        // another type, which parseStory handles as no stories.
                        JSONArray jsonArray = response.optJSONArray("data");
                        parseStory(jsonArray);
                        // Runs after the list is rebuilt, so the spinner stops only once the new
                        // rows are ready.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(ContentValues.TAG, "https://sys.store.example/api/promo?page=");
                        // Stops the spinner before showing the error, so the user can swipe again
                        // or use Refresh.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestQueue.add(getStoryFromServer());
                            }
                        });
                        snackbar.setActionTextColor(Color.RED);
                        View snackbarView = snackbar.getView();
                        // Finds the snackbar's text view by the support design library's
                        // snackbar_text id to make the message yellow.
                        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        // 30000 ms keeps the error and its Refresh action on screen for 30
                        // seconds.
                        snackbar.setDuration(30000);
                        snackbar.show();
                    }
                });
        // Sets a 0 ms initial timeout and keeps Volley's default number of retries and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    private void parseStory(JSONArray jsonArray){
        // A refresh reloads the same list, so drop the old entries first
        story.clear();
        // A null array fails the loop condition at once, leaving the just-cleared list empty.
        for(int i = 0; jsonArray != null && i<jsonArray.length(); i++){
            Story storyItem = new Story();
            JSONObject json = null;
            try{
                json = jsonArray.getJSONObject(i);
                storyItem.setId(json.getString("id"));
                storyItem.setImage(json.getString("image"));
                // The server's "title" field is stored as the story's name.
                storyItem.setName(json.getString("title"));
            } catch (JSONException e){
                e.printStackTrace();
            }
            // Stories are added even when parsing threw partway, for example an element lacking
            // "image" keeps only its id.
            story.add(storyItem);
        }
        storyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes on the queue created in onCreateView. The next view creation builds a fresh one.
        Requests.close(requestQueue);
    }
}
