/*
 * Closes the given DialogFactory dialog when the bound view is clicked; the AboutFragment
 * reference is stored but not used by the click.
 */
package com.solleto.market.fragment;

import android.view.View;

import com.solleto.market.config.DialogFactory;

class DismissDialogListener implements View.OnClickListener {

	final AboutFragment owner;
	private final DialogFactory dialog;

	DismissDialogListener(AboutFragment owner, DialogFactory dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
