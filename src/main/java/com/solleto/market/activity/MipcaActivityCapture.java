/*
 * Camera barcode-scanning screen. onCreate sets up the CameraManager and the buttons, but the
 * camera opens only once the preview surface exists: at once in onResume if hasSurface is set,
 * otherwise through the surfaceCreated callback. initCamera opens the driver and creates the
 * CaptureActivityHandler, which reports results back through handleDecode. onPause stops the
 * handler and closes the camera, and onDestroy shuts down the inactivity timer and releases the
 * beep player.
 */
package com.solleto.market.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.solleto.market.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

@SuppressLint("NewApi")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback
{
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. It decides whether onResume can open
	 * the camera at once or must wait for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Applied to both the left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private Button btn_flash;
	Camera camera;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		// Must run before any CameraManager.get() call in initCamera, onPause or surfaceDestroyed.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		btn_flash=(Button) findViewById(R.id.btn_light);
		btn_flash.setOnClickListener(new FlashToggleListener(this));
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new CloseClickListener(this));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}
     
	/**
	 * Requires the camera field to be non-null. It sets torch mode in the given parameters,
	 * applies them to the camera, and relabels the button for the next press.
	 */
	@SuppressLint("NewApi")
	void turnOnFlash(Camera.Parameters parameters){
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
		btn_flash.setText("关灯");
	}
	
	/**
	 * Counterpart of turnOnFlash with the same non-null camera requirement. It turns the flash off
	 * and restores the button label.
	 */
	final void turnOffFlash(Camera.Parameters parameters){
	       parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	       camera.setParameters(parameters);
		   btn_flash.setText("开灯");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause, the surface may still exist, so the camera is reopened directly.
		// Otherwise this activity registers as the callback and opens the camera in
		// surfaceCreated. Push buffers are the surface type older Android versions need for a
		// camera preview.
		if (hasSurface) 
		{
			initCamera(surfaceHolder);
		} 
		else
		{
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// The beep plays only in normal ringer mode; silent and vibrate modes disable it.
		// Vibration is always enabled.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Stops decoding before the camera driver is closed. Nulling the handler makes initCamera
		// build a new one on the next resume.
		if (handler != null)
		{
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy()
	{
		inactivityTimer.shutdown();
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		super.onDestroy();
	}
	/**
	 * Resets the inactivity timer and gives beep and vibration feedback. Empty text shows a toast;
	 * text containing "http:" or "https:" anywhere is parsed whole as a URI and opened with
	 * ACTION_VIEW. The activity always finishes afterward.
	 */
	public void handleDecode(Result obj, Bitmap barcode)
	{
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = obj.getText();
		if (resultString.equals(""))
		{
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			if(resultString!=null&&(resultString.contains("http:")||resultString.contains("https:"))){
				Uri uri = Uri.parse(resultString);  
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			Log.e("scan", resultString);
		}
		finish();
		
	}
	/**
	 * If the driver fails to open with an IOException or a RuntimeException, a toast is shown and
	 * no handler is created, so no decoding starts. An existing handler is reused.
	 */
	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try 
		{
			CameraManager.get().openDriver(surfaceHolder);
		}
		catch (IOException ioe) 
		{
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		} 
		catch (RuntimeException e)
		{
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		if (handler == null)
		{
			handler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Guards against opening the camera twice if the callback fires while a surface is already
		// recorded.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Clearing the flag makes the next onResume wait for a new surface before opening the
		// camera.
		hasSurface = false;
		CameraManager.get().stopPreview();
	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	public Handler getHandler() 
	{
		return handler;
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();
	}

	/**
	 * Builds the player once, only when the beep is enabled. If an IOException occurs, the player
	 * stays null and playBeepAndVibrate skips the sound. The volume keys are bound to the music
	 * stream the beep uses.
	 */
	private void initBeepSound()
	{
		if (playBeep && mediaPlayer == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try 
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} 
			catch (IOException e) 
			{
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds for each successful scan.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate()
	{
		if (playBeep && mediaPlayer != null) 
		{
			mediaPlayer.start();
		}
		if (vibrate) 
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Field initialisers run at construction, so this listener exists before onResume first calls
	 * initBeepSound.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);
}
