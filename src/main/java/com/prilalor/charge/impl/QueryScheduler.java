/*
 * Holds the state that one order poll shares with its worker-thread QueryHandler: target URL,
 * order id, remaining retries and the result callback.
 */
package com.prilalor.charge.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

class QueryScheduler {
    Activity activity;
    String queryUrl;
    String orderId;
    int retryCount;
    Handler handler;
    QueryCallback callback;
    final ProductFetcher owner;

    QueryScheduler(ProductFetcher owner) {
        this.owner = owner;
        this.retryCount = 10;
    }

    private void startWorkerThread(Handler handler) {
        HandlerThread t = new HandlerThread("ld_charge_query", Process.THREAD_PRIORITY_BACKGROUND);
        t.start();
        // The caller's handler becomes QueryHandler's main handler, so the notifiers run on the
        // caller's thread.
        this.handler = new QueryHandler(this, t.getLooper(), handler);
    }

    /**
     * Requires configure first, because handler stays null until then; the first query runs after
     * three seconds.
     */
    public void scheduleQuery() {
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    public void configure(Activity activity, Handler handler, String url, String oid, QueryCallback callback) {
        this.activity = activity;
        this.queryUrl = url;
        this.orderId = oid;
        this.callback = callback;
        // A second configure replaces the URL, order and callback but keeps the first thread and
        // main handler.
        if (this.handler == null) {
            startWorkerThread(handler);
        }
    }
}
