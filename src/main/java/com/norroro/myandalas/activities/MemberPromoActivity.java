/*
 * Shows a promotion that members can redeem with points, and runs that exchange. onCreate reads
 * the token and the point balance from the "com.norroro.andalas" preferences and wires the
 * exchange button. It then GETs the promotion through requestQueue. The GET response sets
 * promotion_id and promopoint and renders the page the same way as the post screen. After a
 * confirm dialog, the button POSTs the promotion id through a second queue. The returned balance
 * is written back to preferences and shown. Whenever the balance is below promopoint, the button
 * is disabled.
 */
package com.norroro.myandalas.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;
import com.norroro.myandalas.helper.Requests;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPromoActivity extends AppCompatActivity {
    Context context;
    String url;
    RequestQueue requestQueue;
    /**
     * promotion_id and promopoint are filled only by the GET response, and the exchange POST and
     * the balance check both read them.
     */
    String views, promotion_id, title, content, date, point, token;
    /**
     * memberpoint is parsed from the stored point string, so that preference must hold an integer
     * string.
     */
    int memberpoint, promopoint;
    /**
     * How many times the promotion GET has failed. It is tried at most three times.
     */
    int failures;
    /**
     * Filled by the GET response with the IMG_PROMO_URL prefix before glideLoader uses it.
     */
    String imageUrl = "";
    TextView tvtitle, tvcontent, tvdate, tvview, tvpoint, tvmemberpoint;
    private ImageLoader mImageLoader;
    Button button;
    /**
     * Kept so the exchange response can write the new balance into the preferences later.
     */
    SharedPreferences.Editor editor;
    /**
     * This queue carries only the exchange POST and is stopped in onDestroy. The promotion GET
     * uses requestQueue.
     */
    RequestQueue queue;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_promo);

        setUpToolbar();

        Bundle send = getIntent().getExtras();
        String idPost = send.getString("IdPost");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built on the activity context, while requestQueue further down uses the application
        // context.
        queue = Volley.newRequestQueue(this);

        // The same preference file that ProfileActivity reads.
        SharedPreferences prefsPref = getApplicationContext().getSharedPreferences(
                "com.norroro.andalas", Context.MODE_PRIVATE);
        editor = prefsPref.edit();
        // The token is sent as a query parameter on the exchange POST; "..." is used when none is
        // stored.
        token = prefsPref.getString("token", "...");
        // Read once here, then replaced only by the balance in a successful exchange response.
        memberpoint = Integer.parseInt(prefsPref.getString("point", "0"));

        String memberpointtext = "Poin Anda : " + prefsPref.getString("point", "0") + " Poin";
        tvmemberpoint = (TextView) findViewById(R.id.tvmemberpoint);
        tvmemberpoint.setText(memberpointtext);

        // The launching intent's "IdPost" picks which promotion the GET fetches.
        url = Config.PROPOINT_URL_D + idPost;
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        context = this;

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Wait...");

        button = (Button) findViewById(R.id.btntukar);
        // setOnClickListener also makes the button clickable, so it has to run before the GET
        // response can call setClickable(false).
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Tukar Point")
                        .setMessage("Anda yakin untuk menukar poin?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Shown before the POST is queued and dismissed by both listeners.
                                progressDialog.show();

                                Map<String, String> pro = new HashMap<String, String>();
                                // promotion_id is still null if the user confirms before the GET
                                // response arrives.
                                pro.put("promotion_id", promotion_id);

                                JSONObject parameters = new JSONObject(pro);

                                // The token goes in the URL while the promotion id goes in the
                                // JSON body.
                                String url = Config.EXCHANGE_URL + "?token=" + token;

                                JsonObjectRequest postRequest = new JsonObjectRequest(
                                        Request.Method.POST,
                                        url,
                                        parameters,
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.d("Respone : ", response.toString());
                                                try {
                                                    // A success body must hold result.user.point, or the
                                                    // JSON catch runs and no balance is stored.
                                                    JSONObject result = response.getJSONObject("result");
                                                    JSONObject user = result.getJSONObject("user");
                                                    String point = user.getString("point");

                                                    // Stored as a string, the same format onCreate
                                                    // parses and the profile screen shows.
                                                    editor.putString("point", point);
                                                    // commit writes synchronously, so the new balance is
                                                    // on disk before any other screen reads the
                                                    // preferences.
                                                    editor.commit();

                                                    final AlertDialog alertDialog = new AlertDialog.Builder(
                                                            MemberPromoActivity.this).create();

                                                    // Setting Dialog Title
                                                    alertDialog.setTitle("Sukses ");

                                                    // Setting Dialog Message
                                                    alertDialog.setMessage("Poin berhasil ditukarkan");

                                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    // A screen that the member has left can show no
                                                    // dialog.
                                                    if (!isFinishing()) {
                                                        alertDialog.show();
                                                    }

                                                    // The shown balance is the one the server returned and
                                                    // that was stored above.
                                                    memberpoint = user.getInt("point");
                                                    tvmemberpoint.setText("Poin Anda : " + memberpoint + " Poin");
                                                    // The same check as in the GET response, run again
                                                    // with the balance after the exchange. For example,
                                                    // 50 points left against a 100 point promotion
                                                    // disables the button.
                                                    if (memberpoint < promopoint){
                                                        button.setText("point anda tidak cukup");
                                                        button.setClickable(false);
                                                    }

                                                } catch (JSONException e) {
                                                    Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                }

                                                // Sits outside the try, so the progress dialog
                                                // closes even when parsing fails.
                                                progressDialog.dismiss();
                                            }
                                        },
                                        new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.d("Error.Response",  "Failed To Update");
                                                // The Toast uses the base context and shows no
                                                // detail from the error.
                                                Toast.makeText(getBaseContext(), "Update failed", Toast.LENGTH_LONG).show();

                                                progressDialog.dismiss();
                                            }
                                        }
                                );
                                // The POST goes to queue, not to requestQueue.
                                queue.add(postRequest);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        Log.d("url : ", url );
        getData();

    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private JsonObjectRequest getDataFromServer() {
        final JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Respon) {
                        try {
                            // Each getString or getInt throws on a missing key, and the promotion
                            // content is then left unrendered.
                            promotion_id = Respon.getString("id");
                            views = Respon.getString("view") + " kali ditampilkan";
                            point = "Dibutuhkan " + Respon.getString("point") + " poin untuk melakukan penukaran";
                            title = Respon.getString("title");
                            content = Respon.getString("content");
                            JSONObject published_at = Respon.getJSONObject("published_at");
                            date = published_at.getString("date");
                            imageUrl = Config.IMG_PROMO_URL + Respon.getString("image");
                            // The same "point" field as above, read as an int for comparison; a
                            // non-numeric value throws JSONException.
                            promopoint = Respon.getInt("point");
                            // For example, with memberpoint 40 and promopoint 100 the button text
                            // changes and taps are ignored.
                            if (memberpoint < promopoint){
                                button.setText("point anda tidak cukup");
                                button.setClickable(false);
                            }

                            Spanned spannedtitle = Html.fromHtml(title);

                            tvtitle = (TextView) findViewById(R.id.tvTitle);
                            tvtitle.setText(spannedtitle);
                            tvdate = (TextView) findViewById(R.id.tvdate);
                            tvdate.setText(date);
                            tvview = (TextView) findViewById(R.id.tvView);
                            tvview.setText(views);
                            tvpoint = (TextView) findViewById(R.id.tvpoint);
                            tvpoint.setText(point);

                            final TextView tvcontent = (TextView) findViewById(R.id.tvcontent);
                            // fromHtml calls this once for each img in the content, and each call
                            // returns a placeholder drawable that a background task later
                            // replaces.
                            Spanned spannedHtml2 = Html.fromHtml(content, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    // The LevelListDrawable we will return
                                    LevelListDrawable m = new LevelListDrawable();

                                    // We await the image, and update the TextView.
                                    // First we set a empty drawable for this
                                    Drawable myDrawable = getResources().getDrawable(R.drawable.abc_btn_check_material);
                                    // The placeholder sits at level 0, and onPostExecute adds the
                                    // downloaded bitmap at level 1.
                                    m.addLevel(0, 0, myDrawable);
                                    // These bounds size the span until the real bitmap arrives.
                                    m.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                                    // One task per image source. It gets the drawable embedded in
                                    // the span and the TextView to redraw.
                                    new ImageGetterAsyncTask(context, source, m).execute(tvcontent);

                                    return m;
                                }
                            }, null);
                            // The image tasks may finish in any order after this; each redraws the
                            // whole text.
                            tvcontent.setText(spannedHtml2);

                            ImageView imageView = (ImageView) findViewById(R.id.image);
                            // This is the page's header image, loaded separately from the images
                            // in the HTML body.
                            glideLoader(imageView, imageUrl);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                        // Re-queues the GET after the first and second error only, so a server
                        // that keeps failing is not asked without end.
                        failures++;
                        // failures is never reset, so the limit of three attempts counts every
                        // error in this activity's lifetime.
                        if (failures < 3) {
                            getData();
                        }
                    }
                }
        );
        return getRequest;
    }

    private void getData() {
        // Each call builds a new request, which is what lets the error listener queue a retry.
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
        // Only requestQueue is passed to Requests.close; the exchange queue is handled on the next
        // line.
        Requests.close(requestQueue);
        // The exchange is not cancelled, so its answer still stores the new balance.
        queue.stop();
    }

    public void glideLoader(ImageView image, String imageUrl){
        // Placeholder while loading, a different drawable on failure.
        Glide.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.bg_material_design2)
                .error(R.drawable.bg_material_design3)
                .into(image);
    }

    /**
     * An inner class, so getResources and getWindowManager resolve to the activity.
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
            // The TextView passed to execute is stored for the redraw in onPostExecute.
            t = params[0];
            Bitmap b = null;
            try {
                // This download blocks, so it has to stay in doInBackground. Every exception is
                // swallowed and leaves b null.
                b = Picasso.with(context).load(source).get();
            } catch (Exception e) {

            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            try {
                // When b is null, b.getHeight below throws, and the catch keeps the placeholder
                // shown.
                Drawable d = new BitmapDrawable(getResources(), b);
                Point windowSize = new Point();
                getWindowManager().getDefaultDisplay().getSize(windowSize);

                // Integer division. A bitmap taller than the screen gives 0, leaving its height
                // unchanged; a 1920 high screen and a 300 high bitmap give 6, so the bounds are
                // 306 high.
                int multipliery = windowSize.y / b.getHeight();
                int multiplierx = windowSize.x / b.getWidth();

                // Changes the drawable that already sits in the span, so the text needs no rebuilt
                // Spanned.
                levelListDrawable.addLevel(1, 1, d);
                levelListDrawable.setBounds(0, 0, b.getWidth()
                        + multiplierx, b.getHeight() + multipliery);
                levelListDrawable.setLevel(1);
                // Setting the same text again forces a new layout, so the span picks up the new
                // bounds.
                t.setText(t.getText());
            } catch (Exception e) { }
        }
    }
}
