/*
 * Rewinds the beep player to the start when a clip ends, so the next start() plays the whole clip
 * again.
 */
package com.solleto.market.activity;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
		final MipcaActivityCapture capture;
		
		BeepCompletionListener(MipcaActivityCapture activityCapture) {
			this.capture = activityCapture;
		}

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	}
