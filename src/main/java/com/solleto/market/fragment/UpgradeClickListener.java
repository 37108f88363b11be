/*
 * On click, queues an UpgradeDownloadTask on the RequestManager and then dismisses the dialog. The
 * task reaches the AboutFragment through this listener's owner field.
 */
package com.solleto.market.fragment;

import android.view.View;

import com.solleto.market.config.DialogFactory;
import com.solleto.netframe.util.RequestManager;

class UpgradeClickListener implements View.OnClickListener {

	final AboutFragment owner;
	private final DialogFactory dialog;

	UpgradeClickListener(AboutFragment owner, DialogFactory dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		RequestManager.getInstance().execute(new UpgradeDownloadTask(this));
		dialog.dismiss();
	}

}
