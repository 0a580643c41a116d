/*
 * Shows a horizontal list of point promotions loaded from the server, one featured promotion
 * image, and a member card filled from shared preferences. onCreateView inflates the layout, wires
 * the adapter to the shared propoint list, and queues two Volley requests on a queue that belongs
 * to this view. Volley delivers the responses on the main thread, where they refill the list or
 * set the featured image. The login flag read by getCard decides, when an item is tapped, whether
 * the member screen or the general promotion screen opens. getCard runs again in onResume, so the
 * flag and the card follow the latest stored values.
 */
package com.norroro.myandalas.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.norroro.myandalas.activities.MemberPromoActivity;
import com.norroro.myandalas.activities.PromoActivity;
import com.norroro.myandalas.adapters.PromoAdapter;
import com.norroro.myandalas.models.Promotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointListFragment extends Fragment {
    private RecyclerView recyclerViewPoint;
    private RequestQueue requestQueue;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Handed to the adapter by reference in onCreateView. parsePoint clears and refills this same
     * list in place, so the adapter sees the new entries after notifyDataSetChanged, and click
     * positions index straight into it.
     */
    List<Promotion> propoint = new ArrayList<>();
    PromoAdapter propointAdapter;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    View rootView;
    /**
     * Login flag cached by getCard. Both click handlers read it at tap time, so a change picked up
     * in onResume affects the next tap.
     */
    boolean status;

    public static PointListFragment newInstance() {
        PointListFragment fragment = new PointListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because getCard, the snackbar and the featured-image handler all find
        // their views through rootView.
        rootView = inflater.inflate(R.layout.fragment_point_list_new, container, false);
        // A new queue is made each time a view is created, and onDestroyView passes it to
        // Requests.close.
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        propointAdapter = new PromoAdapter(propoint);
        recyclerViewPoint = (RecyclerView)rootView.findViewById(R.id.rvPoint);
        // Horizontal and not reversed, so items run left to right in the order the server returned
        // them.
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        propointAdapter.setOnPromotionItemClickListener(new PromoAdapter.OnPromotionItemClickListener(){
            @Override
            public void onClick(View view, int position)  {
                Intent singlePromo = new Intent(getContext(), PromoActivity.class);

                // A logged-in user is sent to MemberPromoActivity instead of the general promotion
                // screen, with the same extra.
                if(status)
                    singlePromo = new Intent(getContext(), MemberPromoActivity.class);

                // The adapter position indexes propoint directly. The id travels as a string under
                // the IdPost extra.
                singlePromo.putExtra("IdPost", propoint.get(position).getId());
                startActivity(singlePromo);
            }
        });
        recyclerViewPoint.setAdapter(propointAdapter);
        recyclerViewPoint.setHasFixedSize(true);
        recyclerViewPoint.setLayoutManager(layoutManager);
        // Both requests are queued together and may finish in either order, since one fills the
        // list and the other fills the featured image. getCard runs synchronously straight after,
        // before either response arrives.
        requestQueue.add(getPointFromServer());
        requestQueue.add(getPromoUnggulan());
        getCard();
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reread on every return to this screen, for example after a login elsewhere, so the card
        // and status stay current without rebuilding the view.
        getCard();
    }

    private JsonObjectRequest getPointFromServer() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Config.PROPOINT_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(ContentValues.TAG, response.toString());
                        // optJSONArray gives null instead of throwing when the key is absent or
                        // not an array, so a malformed reply still reaches parsePoint without an
                        // exception.
                        JSONArray jsonArray = response.optJSONArray("data");
                        parsePoint(jsonArray);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(ContentValues.TAG, "https://sys.store.example/api/propoint?page=");
                        // The Refresh action queues a freshly built request from
                        // getPointFromServer rather than reusing the failed one.
                        Snackbar snackbar = Snackbar.make(rootView, "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                requestQueue.add(getPointFromServer());
                            }
                        });
                        snackbar.setActionTextColor(Color.RED);

                        // Overrides LENGTH_LONG so the message stays up for 30000 ms, that is 30
                        // seconds, unless the user dismisses it.
                        snackbar.setDuration(30000);
                        snackbar.show();
                    }
                });
        // Sets an initial timeout of 0 ms and keeps Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return jsonObjectRequest;
    }

    /**
     * Replaces the entries with one Promotion per array element, reading id, image, title and
     * point as strings, then redraws the whole adapter once. A missing array leaves the list empty.
     */
    private void parsePoint(JSONArray jsonArray){
        propoint.clear();
        for(int i = 0; jsonArray != null && i<jsonArray.length(); i++) {
            Promotion promotion = new Promotion();
            JSONObject json = null;
            try {
                json = jsonArray.getJSONObject(i);
                promotion.setId(json.getString("id"));
                promotion.setImage(json.getString("image"));
                promotion.setName(json.getString("title"));
                promotion.setPoint(json.getString("point"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The item is added even if a field lookup threw. For example, an element without
            // "title" still yields an entry with id and image set and name and point left unset.
            propoint.add(promotion);
        }
        propointAdapter.notifyDataSetChanged();

    }

    private void getCard() {
        // The preferences are read on each call instead of being cached, so values written by
        // another screen show up on the next onResume.
        prefs = getActivity().getApplicationContext().getSharedPreferences(
                "com.norroro.andalas", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Defaults to false when the key was never written, which hides the card.
        status = prefs.getBoolean("login", false);
        if(status){
            View cardImage = rootView.findViewById(R.id.cardimage);
            cardImage.setVisibility(View.VISIBLE);
            // Each missing key falls back to the same fixed text. A logged-in user with no stored
            // point value therefore shows that text in the point field.
            String personName = prefs.getString("name",  "Andalas Care");
            String personNo = prefs.getString("cardnumber",  "Andalas Care");
            String personPoint = prefs.getString("point",  "Andalas Care");
            TextView name = (TextView) rootView.findViewById(R.id.cardname);
            TextView number = (TextView) rootView.findViewById(R.id.cardno);
            TextView point = (TextView) rootView.findViewById(R.id.cardpoin);
            name.setText(personName);
            number.setText(personNo);
            point.setText(personPoint);
        }
        else{
            View cardImage = rootView.findViewById(R.id.cardimage);
            // GONE also removes the card's space from the layout, not just its drawing.
            cardImage.setVisibility(View.GONE);
        }
    }

    private JsonObjectRequest getPromoUnggulan()
    {
        // Request body is null for GET requests
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Config.URL + "api/propointunggul",
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // id and image are read from the top level of the reply, not from a
                            // data array. If either is missing, a JSONException skips both the
                            // image load and the click listener.
                            final String promotion_id = response.getString("id");
                            // The server sends only a relative image path, and the configured
                            // promo image base is prefixed to it.
                            final String imageUrl = Config.IMG_PROMO_URL+response.getString("image");
                            final ImageView imageView = (ImageView)rootView.findViewById(R.id.iVUnggulan);
                            glideLoader(imageView, imageUrl);
                            // The listener captures promotion_id, but it reads status only when
                            // tapped, so it uses the login state current at that moment.
                            imageView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                   Intent singlePromo = new Intent(getContext(), PromoActivity.class);

                                    if(status)
                                        singlePromo = new Intent(getContext(), MemberPromoActivity.class);

                                    singlePromo.putExtra("IdPost", promotion_id);
                                    startActivity(singlePromo);
                                }
                            });
                        }
                        catch (JSONException e){
                            // Any parse failure shows the same short toast as a network failure,
                            // so the user cannot tell the two apart.
                            Toast.makeText(getActivity().getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity().getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        return getRequest;
    }
    /**
     * Glide.with(getActivity()) ties the load to the activity's lifecycle. centerCrop scales the
     * image to fill the view and crops whatever overflows.
     */
    public void glideLoader(ImageView imageView, String imageUrl){
        Glide.with(getActivity())
                .load(imageUrl)
                .centerCrop()
                .into(imageView);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue made in onCreateView is handed over here, so a later onCreateView builds a new
        // one.
        Requests.close(requestQueue);
    }
}
