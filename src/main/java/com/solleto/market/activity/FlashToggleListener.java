/*
 * Switches the camera flash between off and torch on each click. It stores the shared camera from
 * CameraManager on the activity and starts its preview. It then reads the current parameters and
 * passes them to the activity's turnOnFlash or turnOffFlash.
 */
package com.solleto.market.activity;

import android.annotation.SuppressLint;
import android.hardware.Camera.Parameters;
import android.view.View;

import com.mining.app.zxing.camera.CameraManager;

class FlashToggleListener implements View.OnClickListener {
		final MipcaActivityCapture activity;
		
		FlashToggleListener(MipcaActivityCapture activityCapture) {
			activity = activityCapture;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			activity.camera = CameraManager.get().getCamera();
			activity.camera.startPreview();
			Parameters parameter = activity.camera.getParameters();
			// Any flash mode other than off or torch, such as auto, falls through both branches
			// and is left unchanged.
			if (Parameters.FLASH_MODE_OFF.equals(parameter
					.getFlashMode())) {
				activity.turnOnFlash(parameter);
			} else if (Parameters.FLASH_MODE_TORCH.equals(parameter
					.getFlashMode())) {
				activity.turnOffFlash(parameter);
			}
		}

	}
