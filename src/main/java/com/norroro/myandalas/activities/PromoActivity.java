/*
 * Fetches one item by the id passed in the "IdPost" extra and fills a detail layout from the JSON
 * answer. onCreate works as a template: it calls layout() before any view lookup and url() to
 * build the address, and it hands the answer to show(). Subclasses override only these three
 * methods and inherit the toolbar, the request, the error toasts and the teardown. onDestroy
 * cancels the pending request and stops the queue, so show never runs for a destroyed screen.
 */
package com.norroro.myandalas.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one points promotion to a visitor, fetched by the "IdPost" id: the same details as
 * MemberPromoActivity, without the balance and the exchange button. ShopActivity and StoryActivity
 * reuse the screen with their own layout, address and fields.
 */
public class PromoActivity extends AppCompatActivity {
    /**
     * Assigned only after the request is built. onDestroy uses it to cancel and stop.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is overridable, so the subclass's views exist before the findViewById calls
        // below and in show.
        setContentView(layout());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The starting intent must carry "IdPost". It is appended to url() with no separator
        // added, so url() must end where the id belongs.
        String idPost = getIntent().getExtras().getString("IdPost");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url() + idPost, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Respon) {
                        try {
                            // A missing member throws in the middle of show. Views already set
                            // keep their new text, and the rest stay as the layout draws them.
                            show(Respon);
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // The new queue starts at once and runs the request on its own threads. Volley delivers
        // the listeners' calls on the main thread, so they may touch views.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(getRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request if it is still pending, then stops the queue's threads.
        Requests.close(requestQueue);
    }

    /**
     * Subclasses return their own layout, which must contain toolbar as well as the views their
     * show uses.
     */
    int layout() {
        return R.layout.activity_promo;
    }

    /**
     * Base address of the detail; the id is appended directly after it.
     */
    String url() {
        return Config.PROPOINT_URL_D;
    }

    /**
     * Reads title, published_at.date, view, point, content and image. title and content are HTML.
     * image is a file name joined to the promo image address. For example, a view of 42 shows "42
     * kali ditampilkan".
     */
    void show(JSONObject Respon) throws JSONException {
        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(Respon.getString("title")));
        ((TextView) findViewById(R.id.tvdate)).setText(Respon.getJSONObject("published_at").getString("date"));
        ((TextView) findViewById(R.id.tvView)).setText(Respon.getString("view") + " kali ditampilkan");
        ((TextView) findViewById(R.id.tvpoint)).setText("Dibutuhkan " + Respon.getString("point") + " poin untuk melakukan penukaran");
        ((TextView) findViewById(R.id.tvcontent)).setText(Html.fromHtml(Respon.getString("content")));
        // The first drawable shows while the image loads, and the second replaces it if the load
        // fails.
        Glide.with(this)
                .load(Config.IMG_PROMO_URL + Respon.getString("image"))
                .placeholder(R.drawable.bg_material_design2)
                .error(R.drawable.bg_material_design3)
                .into((ImageView) findViewById(R.id.image));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
