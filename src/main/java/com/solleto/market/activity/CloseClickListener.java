/*
 * Closes the capture screen on click by finishing the activity given to the constructor.
 */
package com.solleto.market.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
		final MipcaActivityCapture activity;
		
		CloseClickListener(MipcaActivityCapture activityCapture) {
			this.activity = activityCapture;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
