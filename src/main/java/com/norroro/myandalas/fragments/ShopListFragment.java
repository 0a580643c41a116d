/*
 * Shows a vertical, pull-to-refresh list of shops loaded from the server and opens a detail screen
 * for a tapped shop. The shop list and its adapter are created with the fragment, and onCreateView
 * wires them to the views, builds a Volley queue and queues the first load. Every load, whether
 * first, swipe or snackbar Refresh, builds a new request whose response refills the shared list.
 * Both the success and the error path stop the refresh spinner. onDestroyView passes the queue to
 * Requests.close.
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
import com.norroro.myandalas.activities.ShopActivity;
import com.norroro.myandalas.adapters.ShopAdapter;
import com.norroro.myandalas.models.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListFragment extends Fragment {
    private RecyclerView recyclerViewShop;
    private RequestQueue requestQueue;
    List<Shop> shop = new ArrayList<>();
    /**
     * The adapter holds the same list object, so parseShop's clear and add show up after
     * notifyDataSetChanged without a new adapter.
     */
    ShopAdapter shopAdapter = new ShopAdapter(shop);
    View rootView;

    SwipeRefreshLayout mSwipeRefreshLayout;

    public static ShopListFragment newInstance() {
        ShopListFragment fragment = new ShopListFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store_new, container, false);
        recyclerViewShop = (RecyclerView)rootView.findViewById(R.id.recyclerViewStore);
        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
        // A swipe queues a fresh request. requestQueue is only assigned further down, but this
        // listener runs only on a later user gesture, by which time the queue exists.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestQueue.add(getShopFromServer());
            }
        });
        shopAdapter.setOnShopItemClickListener(new ShopAdapter.OnShopItemClickListener() {
            @Override
            public void onClick(View view, int position)  {
                Intent singleShop = new Intent(getContext(), ShopActivity.class);
                // The adapter position indexes the shared list directly, and the shop id is passed
                // as a string under IdPost.
                singleShop.putExtra("IdPost", shop.get(position).getId());
                startActivity(singleShop);
            }
        });
        recyclerViewShop.setAdapter(shopAdapter);
        recyclerViewShop.setHasFixedSize(true);
        recyclerViewShop.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // Created after the adapter is attached but before the first request, which needs it.
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(getShopFromServer());
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }
    private JsonObjectRequest getShopFromServer() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Config.SHOP_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(ContentValues.TAG, response.toString());
                        // A missing or non-array data value gives null here instead of throwing,
                        // and parseShop treats null as an empty result.
                        JSONArray jsonArray = response.optJSONArray("data");
                        parseShop(jsonArray);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(ContentValues.TAG, "https://sys.store.example/api/shop?page=");
                        // Cleared before the snackbar is shown, so a failed swipe does not leave
                        // the spinner running.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestQueue.add(getShopFromServer());
                            }
                        });
                        snackbar.setActionTextColor(Color.RED);
                        View snackbarView = snackbar.getView();
                        // Reaches the snackbar's message view through the support design library's
                        // snackbar_text id to colour the text yellow, while the action stays red.
                        TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        // Keeps the message visible for 30000 ms, or 30 seconds, instead of the
                        // LENGTH_LONG duration.
                        snackbar.setDuration(30000);
                        snackbar.show();
                    }
                });
        // Initial timeout of 0 ms with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    private void parseShop(JSONArray jsonArray){
        // A refresh reloads the same list, so drop the old entries first
        shop.clear();
        // The null check sits in the loop condition, so a null array runs no iterations and the
        // list stays cleared.
        for(int i = 0; jsonArray != null && i<jsonArray.length(); i++) {
            Shop shopItem = new Shop();
            JSONObject json = null;
            try {
                json = jsonArray.getJSONObject(i);
                shopItem.setId(json.getString("id"));
                shopItem.setPicture(json.getString("picture"));
                shopItem.setName(json.getString("name"));
                shopItem.setAddress(json.getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added even after a JSONException, so an element missing "address" still appears with
            // the fields read before that point.
            shop.add(shopItem);
        }
        shopAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands over the queue built in onCreateView. A recreated view makes a new queue there.
        Requests.close(requestQueue);
    }
}
