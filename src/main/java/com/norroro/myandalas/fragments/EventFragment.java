/*
 * Fetches the list of promotions from the server, shows it in a swipe-to-refresh RecyclerView and
 * opens a detail screen when one is tapped. The initial load, a swipe and the error Snackbar's
 * Refresh all queue the same kind of request from getPromoFromServer. On success parsePromo
 * replaces the shared promo list and notifies the adapter; on failure the list is left as it was.
 * A tap reads the login flag from shared preferences at that moment and starts either the member
 * or the public promotion screen with the promotion's id.
 */
package com.norroro.myandalas.fragments;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.norroro.myandalas.activities.MemberPromoActivity;
import com.norroro.myandalas.activities.PromoActivity;
import com.norroro.myandalas.adapters.EventAdapter;
import com.norroro.myandalas.models.Promotion;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {

    private RecyclerView recyclerViewPromo;
    View rootView;
    List<Promotion> promo = new ArrayList<>();
    /**
     * The list and adapter are created with the fragment, not with the view. Each response clears
     * promo and refills it, so a refresh or a recreated view shows the entries once.
     */
    EventAdapter promoAdapter = new EventAdapter(promo);
    private RequestQueue requestQueue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    boolean status;

    public static EventFragment newInstance(){
        EventFragment eventFragment = new EventFragment();
        return eventFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_new, container, false);
        recyclerViewPromo = (RecyclerView) rootView.findViewById(R.id.recyclerViewPromo);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // requestQueue is assigned further down in onCreateView, but this only
                        // runs on a swipe, after the method has returned.
                        requestQueue.add(getPromoFromServer());
                    }
                }
        );

        promoAdapter.setOnEventItemClickListener(new EventAdapter.OnEventItemClickListener() {
            @Override
            public void onClick(View v, int pos) {

                prefs = getActivity().getApplicationContext().getSharedPreferences(
                        "com.norroro.andalas", Context.MODE_PRIVATE);
                editor = prefs.edit();
                // Read on every tap rather than once, so a login or logout since the list was
                // shown still picks the matching screen.
                status = prefs.getBoolean("login", false);

                Intent singlePromo = new Intent(getContext(), PromoActivity.class);
                if(status){
                    singlePromo = new Intent(getContext(), MemberPromoActivity.class);
                }

                // pos indexes promo directly, which matches the rows because the adapter was built
                // on this same list.
                singlePromo.putExtra("IdPost", promo.get(pos).getId());

                startActivity(singlePromo);
            }
        });

        recyclerViewPromo.setAdapter(promoAdapter);
        recyclerViewPromo.setHasFixedSize(true);
        recyclerViewPromo.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(getPromoFromServer());
        return rootView;
    }

    private JsonObjectRequest getPromoFromServer() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Config.EVENT_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // optJSONArray gives null when data is absent or not an array, and parsePromo
                // treats that as an empty result.
                JSONArray jsonArray = response.optJSONArray("data");
                parsePromo(jsonArray);

                // Stops the spinner after a swipe refresh; on the first load it was never started,
                // so this has no effect.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "https://sys.shopserver.example/api/promo?page=");

                // The list is not touched here, so entries from the last good response stay on
                // screen.
                mSwipeRefreshLayout.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah",
                        Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestQueue.add(getPromoFromServer());
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                // Overrides LENGTH_LONG with 30,000 ms, so the message and its Refresh action show
                // for thirty seconds.
                snackbar.setDuration(30000);
                snackbar.show();
            }
        });
        // The arguments are the initial timeout in ms (0), the maximum number of retries and the
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    /**
     * Each array entry becomes one Promotion. An entry with a missing key is still added, holding
     * only the fields set before that key. A missing array leaves the list empty.
     */
    private void parsePromo(JSONArray array)
    {
        // Cleared even when array is null, so a response with no data array empties the list on
        // screen.
        promo.clear();
        for (int i = 0; array != null && i < array.length(); i++)
        {
            Promotion promotion = new Promotion();
            try {
                // getJSONObject throws if entry i is not an object; the catch below still adds the
                // bare Promotion, with no fields set.
                JSONObject json = array.getJSONObject(i);

                promotion.setId(json.getString("id"));
                promotion.setImage(json.getString("image"));
                promotion.setName(json.getString("title"));

                // A missing or non-object published_at throws here and skips the date, after id,
                // image and title are already set.
                JSONObject published_at = json.getJSONObject("published_at");
                try {
                    // parse reads from the start of the string and may ignore text that follows
                    // the pattern; a start that does not match year-month-day hour:minute:second
                    // throws ParseException and leaves the date unset.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = format.parse(published_at.getString("date"));
                    // The parsed moment is reformatted in the device's default locale and date
                    // style, dropping the time of day.
                    DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                    promotion.setDate(dateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            promo.add(promotion);
        }
        // One notification after the whole loop, so the RecyclerView redraws once per response,
        // including when the list ended up empty.
        promoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Requests.close(requestQueue);
    }
}
