/*
 * Handles the upgrade button of the update dialog. An UpgradeDownloadTask, which starts
 * DownloadService and then calls initAll, is handed to the activity's data manager, and the dialog
 * is dismissed straight away.
 */
package com.solleto.market.activity;

import android.view.View;

import com.solleto.market.config.DialogFactory;

class UpgradeClickListener implements View.OnClickListener {
    final SplashActivity activity;
    private final DialogFactory dialog;

    UpgradeClickListener(SplashActivity activity, DialogFactory dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.getDataManager().execute(new UpgradeDownloadTask(this));
        dialog.dismiss();
    }
}
