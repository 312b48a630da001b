/*
 * Runs the order-status polling loop on the worker thread. Each what-0 message queries the order
 * once, then either posts a success to the main handler or schedules the next try three seconds
 * later. Message 1 cancels any pending poll.
 */
package com.prilalor.charge.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prilalor.charge.api.OrderService;
import com.prilalor.charge.model.QueryResponse;

class QueryHandler extends Handler {

    final QueryScheduler owner;
    final Handler mainHandler;

    QueryHandler(QueryScheduler queryScheduler, Looper workerLooper, Handler mainHandler) {
        super(workerLooper);
        owner = queryScheduler;
        this.mainHandler = mainHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Drops any duplicate pending tick so that only one poll is ever queued.
                owner.handler.removeMessages(0);
                // The post-decrement from 10 allows 11 queries (counts 10 down to 0); the twelfth
                // tick sees -1 and reports failure, which ends the loop.
                if (owner.retryCount-- < 0) {
                    mainHandler.post(new FailureNotifier(this));
                } else {
                    String json = OrderService.getInstance(owner.activity).queryOrder(owner.queryUrl, owner.orderId);
                    boolean flag = false;
                    if (json != null) {
                        QueryResponse r = QueryResponse.parse(json);
                        // Status 1 or 2 means done; an unparsable response or any other status is
                        // retried, the same as a null one.
                        if (r != null && (r.status == 1 || r.status == 2)) {
                            mainHandler.post(new SuccessNotifier(this));
                            flag = true;
                        }
                    }
                    if (!flag) {
                        owner.handler.sendEmptyMessageDelayed(0, 3000L);
                    }
                }
                break;
            case 1:
                owner.handler.removeMessages(0);
                break;
        }
    }

}
