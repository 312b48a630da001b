/*
 * Runnable, posted to the calling thread, that reports a failed order query to the scheduler's
 * callback.
 */
package com.prilalor.charge.impl;

class FailureNotifier implements Runnable {
    final QueryHandler owner;

    FailureNotifier(QueryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.callback.onQueryResult(false);
    }
}
