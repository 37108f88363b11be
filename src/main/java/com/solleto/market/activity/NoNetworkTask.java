package com.solleto.market.activity;

/**
 * Without a network no update is asked for; the splash stays up for 2 s, as with a request, then
 * the app goes on to MainActivity.
 */
class NoNetworkTask implements Runnable {
    final SplashActivity activity;

    NoNetworkTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.initAll();
    }
}
