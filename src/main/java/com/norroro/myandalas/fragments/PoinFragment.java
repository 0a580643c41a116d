/*
 * Shows the member's point exchanges as a list that only grows. Each getData call requests the
 * page numbered by requestCount with the stored token and appends that page's items to
 * exchangeList, which the adapter displays. Pull-to-refresh and the error bar's Refresh both call
 * getData, so they fetch the next page rather than reloading the first. requestCount is the shared
 * state: getData advances it when queuing, and the error listener sets it back to the page that
 * failed. Pending requests are cancelled when the view is destroyed.
 */
package com.norroro.myandalas.fragments;

import android.content.Context;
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
import com.norroro.myandalas.adapters.ExchangeAdapter;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.norroro.myandalas.models.Exchange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the member's point exchanges page by page with the stored token, appending each page as
 * CouponFragment does with coupons.
 */
public class PoinFragment extends Fragment {
    private RequestQueue requestQueue;
    /**
     * This list is a field handed to the adapter at construction, so it outlives onDestroyView.
     * Items are only ever added to it.
     */
    List<Exchange> exchangeList = new ArrayList<>();
    ExchangeAdapter exchangeAdapter = new ExchangeAdapter(exchangeList);
    View rootView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Read again on each onCreateView, from the preferences LoginActivity fills.
     */
    String token;
    /**
     * Next page to request; getData queues it and then increments, and a failed page is asked for
     * again.
     */
    private int requestCount = 1;

    public static PoinFragment newInstance() {
        PoinFragment fragment = new PoinFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_point, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        recyclerView.setAdapter(exchangeAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        token = getActivity().getApplicationContext().getSharedPreferences(
                "com.norroro.andalas", Context.MODE_PRIVATE).getString("token", "...");
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // requestCount is not reset here, so a re-created view goes on from the page after the
        // last one queued.
        getData();
        return rootView;
    }

    private JsonObjectRequest getDataFromServer(int page) {
        // For example, with requestCount 3 the address ends in ?token=<token>&page=3.
        String url = Config.EXCHANGE_URL + "?token=" + token + "&page=" + page;
        return new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optJSONArray returns null when "data" is missing or is not an array, and the
                // loop condition then adds nothing. An empty page also adds nothing, but the
                // spinner still stops.
                JSONArray jsonArray = response.optJSONArray("data");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    Exchange exchange = new Exchange();
                    // A missing field stops parsing this item, but the item is still added with
                    // the fields set so far.
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        exchange.setDate(json.getString("created_at"));
                        // The point is shown with a suffix, so a value of 50 becomes "50 Poin".
                        exchange.setPoint(json.getString("point") + " Poin");
                        JSONObject promo = json.getJSONObject("promotion");
                        exchange.setImage(promo.getString("image"));
                        exchange.setTitle(promo.getString("title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    exchangeList.add(exchange);
                }
                exchangeAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            // Example: getData queues page 4 and moves requestCount to 5. If page 4 fails,
            // requestCount goes back to 4, and Refresh asks for page 4 again.
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failed page is the next one to ask for.
                requestCount = page;
                mSwipeRefreshLayout.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah",
                        Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                // The 30000 ms duration replaces LENGTH_LONG and keeps the Refresh action on
                // screen for 30 seconds.
                snackbar.setDuration(30000);
                snackbar.show();
            }
        });
    }

    private void getData() {
        // The request is queued with the current number before the counter advances, so two quick
        // calls ask for two consecutive pages.
        requestQueue.add(getDataFromServer(requestCount));
        requestCount++;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending page, so no listener touches the destroyed view.
        Requests.close(requestQueue);
    }
}
