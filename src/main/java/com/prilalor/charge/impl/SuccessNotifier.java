/*
 * Runnable, posted to the calling thread, that reports a finished order query to the callback.
 */
package com.prilalor.charge.impl;

class SuccessNotifier implements Runnable {
    final QueryHandler owner;

    SuccessNotifier(QueryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.callback.onQueryResult(true);
    }
}
