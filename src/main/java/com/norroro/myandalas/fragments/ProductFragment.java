/*
 * Loads the whole product list from one address and replaces the shown items with each answer.
 * Pull-to-refresh and the error bar's Refresh queue the same request again. The product list is
 * shared three ways: the adapter displays it, parseProduct refills it in place, and the click
 * listener reads the tapped item's id to open CsrActivity with it as "IdPost". The queue is
 * created with the view and is cancelled and stopped when the view goes away.
 */
package com.norroro.myandalas.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norroro.myandalas.R;
import com.norroro.myandalas.activities.CsrActivity;
import com.norroro.myandalas.adapters.ProductAdapter;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.norroro.myandalas.models.Ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the products, which are adverts: a tap opens the advert in CsrActivity. Pull-to-refresh
 * and the error bar's Refresh reload the list, as in the shop list.
 */
public class ProductFragment extends Fragment {
    private RequestQueue requestQueue;
    /**
     * Handed to the adapter at construction, which is why parseProduct changes this list in place
     * instead of assigning a new one.
     */
    List<Ads> product = new ArrayList<>();
    ProductAdapter productAdapter = new ProductAdapter(product);
    View rootView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public static ProductFragment newInstance() {
        ProductFragment fragment = new ProductFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product, container, false);
        RecyclerView recyclerViewProduct = (RecyclerView) rootView.findViewById(R.id.recyclerViewProduct);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The queue is created further down in onCreateView. A refresh can only start
                // after the view is returned, and by then the queue exists.
                requestQueue.add(getProductFromServer());
            }
        });
        productAdapter.setOnAdsItemClickListener(new ProductAdapter.OnAdsItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent singleAds = new Intent(getContext(), CsrActivity.class);
                // position indexes product directly, so the rows must follow the list's order. The
                // id is passed as a string.
                singleAds.putExtra("IdPost", product.get(position).getId());
                startActivity(singleAds);
            }
        });
        recyclerViewProduct.setAdapter(productAdapter);
        recyclerViewProduct.setHasFixedSize(true);
        recyclerViewProduct.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // Created after the listeners are set up and before the first request below.
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(getProductFromServer());
        return rootView;
    }

    private JsonObjectRequest getProductFromServer() {
        return new JsonObjectRequest(Config.PRODUCT_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or non-array "data" gives null, which parseProduct treats as
                        // an empty answer.
                        parseProduct(response.optJSONArray("data"));
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stops the spinner on failure as well as on success, so a refresh never
                        // stays stuck.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Queues a new request built the same way as the first one.
                                requestQueue.add(getProductFromServer());
                            }
                        });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setDuration(30000);
                        snackbar.show();
                    }
                });
    }

    private void parseProduct(JSONArray jsonArray) {
        // Clearing first makes each answer replace the list rather than add to it. An answer with
        // 3 items after one with 5 leaves 3, and a null or empty answer leaves the list empty.
        product.clear();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            Ads ads = new Ads();
            // A missing field stops parsing this item, but the item is still added with the fields
            // read so far.
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                ads.setId(json.getString("id"));
                ads.setImage(json.getString("image"));
                ads.setTitle(json.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            product.add(ads);
        }
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending load, so no listener touches the destroyed view.
        Requests.close(requestQueue);
    }
}
