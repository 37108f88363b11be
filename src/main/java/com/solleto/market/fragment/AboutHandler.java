/*
 * Routes messages to AboutFragment: 101 runs the version comparison and 3174832 shows the upgrade
 * dialog. Any other code is ignored.
 */
package com.solleto.market.fragment;

import android.os.Handler;
import android.os.Message;

class AboutHandler extends Handler {
    final AboutFragment fragment;

    AboutHandler(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 101:
            fragment.checkVersion();
            break;
        case 3174832:
            fragment.showUpgradeDialog();
            break;
        default:
            break;
        }
    }
}
