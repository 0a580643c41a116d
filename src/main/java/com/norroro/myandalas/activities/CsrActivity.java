/*
 * Shows one CSR post whose id arrives in the "IdPost" intent extra, together with a banner ad.
 * onCreate builds the post URL and queues a single GET through getData. The response listener
 * fills the title, date, view count and HTML body, and loads a header image with Glide. Each image
 * inside the body starts as a placeholder drawable, and an ImageGetterAsyncTask swaps in the
 * downloaded bitmap later. When the request fails, a Snackbar offers a Refresh action that queues
 * a new GET.
 */
package com.norroro.myandalas.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class CsrActivity extends AppCompatActivity{
    Context context;
    String url;
    RequestQueue requestQueue;
    /**
     * Only imageUrl starts as an empty string; views, title, content and date stay null until a
     * response is parsed.
     */
    String views, title, content, date, imageUrl = "";
    TextView tvtitle, tvcontent, tvdate, tvview;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_csr);

        setUpToolbar();

        // The launching intent must carry the "IdPost" string, which is appended to the URL below.
        Bundle send = getIntent().getExtras();
        String idPost = send.getString("IdPost");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        url = Config.ADS_URL_D + idPost;
        // Built on the application context; onDestroy hands this queue to Requests.close.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Kept so the image tasks created inside the response listener can reach the activity as
        // their Context.
        context = this;
        // Returns at once. The views are filled later, when Volley delivers the response on the
        // main thread.
        getData();

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Builds a new request on every call, so each Refresh tap queues its own request for the same
     * url.
     */
    private JsonObjectRequest getDataFromServer() {
        final JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Respon) {
                        try {
                            // Any missing key throws JSONException, which skips all the view
                            // updates and shows the Toast; fields assigned before that key keep
                            // their new values.
                            views = Respon.getString("view") + " kali ditampilkan";
                            title = Respon.getString("title");
                            content = Respon.getString("content");
                            // The publication date is nested, read as published_at.date.
                            JSONObject published_at = Respon.getJSONObject("published_at");
                            date = published_at.getString("date");
                            imageUrl = Config.IMG_ADS_URL + Respon.getString("image");

                            // The title may contain HTML markup, so it is rendered through
                            // fromHtml rather than set as plain text.
                            Spanned spannedtitle = Html.fromHtml(title);

                            tvtitle = (TextView) findViewById(R.id.tvTitle);
                            tvtitle.setText(spannedtitle);
                            tvdate = (TextView) findViewById(R.id.tvdate);
                            tvdate.setText(date);
                            tvview = (TextView) findViewById(R.id.tvView);
                            tvview.setText(views);


                            final TextView tvcontent = (TextView) findViewById(R.id.tvcontent);
                            // fromHtml calls this getter synchronously once for each img tag in
                            // the content and wraps each returned drawable in the span it shows.
                            Spanned spannedHtml2 = Html.fromHtml(content, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    // The LevelListDrawable we will return
                                    LevelListDrawable m = new LevelListDrawable();

                                    // We await the image, and update the TextView.
                                    // First we set a empty drawable for this
                                    Drawable myDrawable = getResources().getDrawable(R.drawable.abc_btn_check_material);
                                    // Level 0 holds the placeholder, and onPostExecute adds the
                                    // real image as level 1.
                                    m.addLevel(0, 0, myDrawable);
                                    // The span takes its size from these bounds, so the
                                    // placeholder reserves its intrinsic size until the real image
                                    // arrives.
                                    m.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                                    // Each image source gets its own task. The task keeps m, which
                                    // is the same drawable object that sits inside the span.
                                    new ImageGetterAsyncTask(context, source, m).execute(tvcontent);

                                    return m;
                                }
                            }, null);
                            // The async tasks started above finish only after this text is set,
                            // and they redraw it through setText(getText()).
                            tvcontent.setText(spannedHtml2);

                            ImageView imageView = (ImageView) findViewById(R.id.image);
                            glideLoader(imageView, imageUrl);

                        } catch (JSONException e) {
                            // Reached on malformed JSON only; network errors go to the
                            // ErrorListener instead.
                            Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The Snackbar is attached to the csr_content view, so the layout must
                        // contain that id.
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.csr_content), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Snackbar.LENGTH_LONG)
                                .setAction("Refresh", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each tap queues a fresh GET, with no limit on the number
                                        // of retries.
                                        getData();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        View sbView = snackbar.getView();
                        // Looks up the Snackbar's message view through the support design
                        // library's id so the text can be recolored.
                        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        // Replaces LENGTH_LONG: at 3,000,000 ms the bar stays for 50 minutes
                        // unless dismissed or replaced.
                        snackbar.setDuration(3000000);
                        snackbar.show();

                    }
                }
        );
        return getRequest;
    }

    private void getData() {
        requestQueue.add(getDataFromServer());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and any pending GET goes into that call together with the
        // queue.
        Requests.close(requestQueue);
    }

    public void glideLoader(ImageView image, String imageUrl){
        Glide.with(this)
                .load(imageUrl)
                .into(image);
    }

    /**
     * An inner class, so getResources and getWindowManager below belong to the enclosing activity.
     */
    public class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {
        private Context context;
        private String source;
        private LevelListDrawable levelListDrawable;
        private TextView t;

        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable) {
            this.context = context;
            this.source = source;
            this.levelListDrawable = levelListDrawable;
        }

        @Override
        protected Bitmap doInBackground(TextView... params) {
            // The TextView is saved here so onPostExecute can redraw it on the main thread.
            t = params[0];
            Bitmap b = null;
            try {
                // get() downloads synchronously, which is why it runs in doInBackground. Any
                // failure is swallowed and leaves b null.
                b = Picasso.with(context).load(source).get();
            } catch (Exception e) {

            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            try {
                // A null b makes b.getHeight throw below; the catch then keeps the placeholder at
                // level 0.
                Drawable d = new BitmapDrawable(getResources(), b);
                Point windowSize = new Point();
                getWindowManager().getDefaultDisplay().getSize(windowSize);

                // Integer division. On a 1080x1920 screen with a 400x300 bitmap, multipliery =
                // 1920/300 = 6 and multiplierx = 1080/400 = 2, so the bounds are 402 x 306.
                int multipliery = windowSize.y / b.getHeight();
                int multiplierx = windowSize.x / b.getWidth();

                // Adding level 1 to the same drawable the span holds changes what the text shows,
                // with no new span needed.
                levelListDrawable.addLevel(1, 1, d);
                levelListDrawable.setBounds(0, 0, b.getWidth()
                        + multiplierx, b.getHeight() + multipliery);
                levelListDrawable.setLevel(1);
                // The span size changed, so the text is set again to force a new layout with the
                // new bounds.
                t.setText(t.getText());
            } catch (Exception e) { }
        }
    }
}
