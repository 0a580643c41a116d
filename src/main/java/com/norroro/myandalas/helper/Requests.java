package com.norroro.myandalas.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Ends a screen's request queue when the screen goes away: the requests still on their way are
 * cancelled, so no answer reaches a view or activity that is gone, and the queue's threads stop.
 */
public class Requests {
    public static void close(RequestQueue requestQueue) {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
    }
}
