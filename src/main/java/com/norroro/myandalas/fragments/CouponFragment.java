package com.norroro.myandalas.fragments;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.norroro.myandalas.adapters.CouponAdapter;
import com.norroro.myandalas.models.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's coupons page by page, appending each page to couponList without clearing it.
 */
public class CouponFragment extends Fragment {

    private RequestQueue requestQueue;
    CouponAdapter couponAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    View rootView;
    List<Coupon> couponList = new ArrayList<>();
    String imageUrl = "";

    /**
     * Next page to request. getData queues the page and then increments, so the first call fetches
     * page 1 and the next fetches page 2. A page that fails sets the count back to itself, so it is asked
     * for again.
     */
    private int requestCount = 1;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<Coupon> listitems = new ArrayList<>();
    SharedPreferences.Editor editor;
    String token;

    public static CouponFragment newInstance() {
        CouponFragment couponFragment = new CouponFragment();
        return couponFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_point, container, false);

        couponAdapter = new CouponAdapter(couponList);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewList);
        recyclerView.setAdapter(couponAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(
                "com.norroro.andalas", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Uses the default given here when no token has been stored under "token".
        token = prefs.getString("token", "...");

        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        // Volley delivers responses on the main thread after onCreateView returns, so
        // mSwipeRefreshLayout is assigned by the time the callbacks use it.
        getData();

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh requests the next page number and appends it. It does
                        // not reload page 1.
                        getData();
                    }
                }
        );

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires for every scroll event while the last row is fully visible.
                // reload asks for one more page only when none is on its way.
                if (isLastItemDisplaying(recyclerView)) {
                    reload();
                }
            }
        });

        return rootView;
    }

    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        // An empty list never counts as scrolled to the end, so scroll paging starts only after a
        // page has delivered items.
        if (recyclerView.getAdapter().getItemCount() != 0) {
            // This cast holds only because onCreateView installs a LinearLayoutManager.
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }

    private JsonObjectRequest getDataFromServer(int requestCount) {
        // The token and page go in the query string. The logged URL below leaves the token out.
        final String url = Config.COUPON_URL + "?token=" + token + "&page=" + requestCount;
        // the token is left out of the log
        Log.d(TAG, "https://sys.shopserver.example/api/coupon?page=" + requestCount);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    // The coupons are read from event.data. A missing "event" object or "data" array
                    // is caught by the outer handler, so nothing is added.
                    JSONArray jsonArray = response.getJSONObject("event").getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Coupon coupon = new Coupon();
                        // If a field is missing, the coupon is still added with only the fields
                        // set before that key.
                        try {
                            JSONObject json = jsonArray.getJSONObject(i);

                            coupon.setId(json.getString("id"));
                            // The stored values include their display labels, e.g. code "A1"
                            // becomes "Code Kupon : A1".
                            coupon.setCode("Code Kupon : " + json.getString("code"));
                            coupon.setStatus("Status Kupon : " + json.getString("status"));

                            // route to event
                            JSONObject promo = json.getJSONObject("event");
                            coupon.setImage(promo.getString("image"));
                            coupon.setName(promo.getString("title"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        couponList.add(coupon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after an outer parse failure too, so the refresh spinner always stops.
                couponAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "https://sys.shopserver.example/api/propoint?page=");

                // The failed page is the next one to ask for.
                CouponFragment.this.requestCount = requestCount;
                mSwipeRefreshLayout.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah",
                        Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // requestCount was set back above, so Refresh asks for the page that
                        // failed.
                        getData();
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                // This replaces LENGTH_LONG. 30000 ms is 30 seconds.
                snackbar.setDuration(30000);
                snackbar.show();
            }
        });
        return jsonObjectRequest;
    }

    private void getData() {
        requestQueue.add(getDataFromServer(requestCount));
        requestCount++;
    }

    /**
     * Posted to the swipe layout so the spinner starts and the request is queued after the current
     * scroll callback returns. The spinner shows a page on its way, and while it does no other page
     * is asked for.
     */
    private void reload(){
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getData();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Requests.close(requestQueue);
    }
}
