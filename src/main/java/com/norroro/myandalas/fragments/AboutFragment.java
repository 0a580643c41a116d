/*
 * Loads an about page from the server once the fragment's view is created, and fills four text
 * views with the description, phone, email and address. onCreateView builds a Volley queue and
 * finds the progress bar before getData queues the request, because building the request shows
 * that bar. The response handler reads all four strings and then sets the views, while the error
 * handler offers a Refresh action that queues a new request through getData. The queue is handed
 * to Requests.close when the view is destroyed.
 */
package com.norroro.myandalas.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {
    String description, phone, email, address, url;
    View rootView;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    TextView tvdecs, tvphone, tvemail, tvaddress;

    public static AboutFragment newInstance(){
        AboutFragment aboutFragment = new AboutFragment();
        return aboutFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);

        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        url = Config.ABOUT_URL;
        // Must be found before getData below, because getDataFromServer makes this bar visible as
        // it builds the request.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar2);

        getData();

        return rootView;
    }

    private JsonObjectRequest getDataFromServer() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when a key is missing, and the views are only set
                            // after all four reads, so one missing key leaves every view unchanged
                            // and shows the toast instead.
                            description = response.getString("description");
                            phone = response.getString("phone");
                            email = response.getString("email");
                            address = response.getString("address");

                            // The description is parsed as HTML so its markup renders as styled
                            // text.
                            Spanned spannedTitle = Html.fromHtml(description);
                            tvdecs = (TextView) rootView.findViewById(R.id.tvTitle);
                            tvdecs.setText(spannedTitle);

                            tvphone = (TextView) rootView.findViewById(R.id.tvcontent);
                            tvphone.setText(phone);

                            tvemail = (TextView) rootView.findViewById(R.id.tvEmail);
                            tvemail.setText(email);

                            tvaddress = (TextView) rootView.findViewById(R.id.tvAddress);
                            tvaddress.setText(address);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // Reached after both the success path and the JSONException catch, so the
                        // bar is hidden either way.
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Snackbar snackbar = Snackbar
                        .make(rootView.findViewById(R.id.about_content), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Snackbar.LENGTH_LONG)
                        .setAction("Refresh", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Queues a fresh request, which shows the progress bar again until
                                // the server answers.
                                getData();
                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                // Replaces LENGTH_LONG with 3,000,000 ms, which is fifty minutes, so the message
                // and its Refresh action stay up for that long unless dismissed or replaced.
                snackbar.setDuration(3000000);
                snackbar.show();
                progressBar.setVisibility(View.GONE);
            }
        });
        return getRequest;
    }

    private void getData() {
        // Each call builds a new request object, so Refresh can repeat the load as often as
        // needed.
        requestQueue.add(getDataFromServer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Requests.close(requestQueue);
    }
}
