/*
 * Handles the skip button of the upgrade dialog. SplashActivity continues its normal startup
 * through initAll, and then the dialog is dismissed.
 */
package com.solleto.market.activity;

import android.view.View;

import com.solleto.market.config.DialogFactory;

class SkipUpgradeClickListener implements View.OnClickListener {
    final SplashActivity activity;
    private final DialogFactory dialog;

    SkipUpgradeClickListener(SplashActivity activity, DialogFactory dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.initAll();
        dialog.dismiss();
    }
}
