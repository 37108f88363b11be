/*
 * Drives the QR scanner screen through Robolectric's fake camera and surface. The tests draw a QR
 * code into an NV21 preview frame and pass it to the camera's preview callback. A link must be
 * opened with a view intent and a 200 ms vibration, and text without a link must only close the
 * scanner. The tests also check that the flash button toggles torch mode, that the preview stops
 * with the surface, that the camera is released on pause, and that the back button closes the
 * screen.
 */
package com.solleto.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.solleto.market.AppTestBase;
import com.solleto.market.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

public class ScanTest extends AppTestBase {
    private ActivityController<MipcaActivityCapture> controller;
    private MipcaActivityCapture scanner;
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    /**
     * Runs before each test; the first test calls it again to open a second scanner.
     */
    @Before
    public void openScanner() {
        // The device's media framework: the beep plays for 150 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
        scanner = controller.get();
        // The device creates the preview surface.
        holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Calls every registered callback as the system would when the surface appears, and the
        // tests expect the preview to be running afterwards.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** An NV21 preview frame holding the text as a QR code. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by a chroma plane half its size, so for
        // 640x480 this is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Starts from a white frame, with luminance 255 everywhere.
        Arrays.fill(frame, (byte) 255);
        // The code is square and fits the shorter side less a 10-pixel margin on each side, for
        // example 480 - 20 = 460 at 640x480.
        int side = Math.min(size.width, size.height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules get luminance 0, offset by the margin: module (x, y) goes to
                    // row y+10, column x+10 of the luminance plane.
                    frame[(y + 10) * size.width + x + 10] = 0;
                }
            }
        }
        // Sets every chroma byte to 128, the neutral value, so the frame carries no colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void aFrameWithALinkOpensItAndClosesTheScanner() throws Exception {
        Camera camera = CameraManager.get().getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // The text is a link, so the scanner must start a view intent for it and finish.
        shadowOf(camera).invokePreviewCallback(frame(camera, "http://wap.novelsite.example/book/10001"));
        Intent opened = nextStarted(scanner);

        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://wap.novelsite.example/book/10001", opened.getDataString());
        assertTrue(scanner.isFinishing());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        // Destroys the first scanner and sets up a new one the same way, to check that an https
        // link is opened too.
        controller.pause().stop().destroy();
        openScanner();
        camera = CameraManager.get().getCamera();
        shadowOf(camera).invokePreviewCallback(frame(camera, "https://wap.novelsite.example/book/10002"));
        assertEquals("https://wap.novelsite.example/book/10002", nextStarted(scanner).getDataString());
    }

    @Test
    public void aCodeWithoutALinkOnlyClosesTheScanner() throws Exception {
        Camera camera = CameraManager.get().getCamera();
        shadowOf(camera).invokePreviewCallback(frame(camera, "ISBN 978-7-02-000220-7"));
        // No activity is started here, so the test waits for the scanner to finish rather than for
        // an intent.
        waitFor(() -> scanner.isFinishing());
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void theFlashButtonSwitchesTheTorch() {
        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // Forces the flash off first, so the first click must turn the torch on and the second
        // must turn it off again.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        Button flash = (Button) scanner.findViewById(R.id.btn_light);

        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals("关灯", flash.getText().toString());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals("开灯", flash.getText().toString());
    }

    @Test
    public void backClosesAndThePreviewStopsWithTheSurfaceAndTheCameraOnPause() {
        Camera camera = CameraManager.get().getCamera();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Destroying the surface must stop the preview, while the camera is released only when
            // the activity pauses.
            callback.surfaceDestroyed(holder);
        }
        assertFalse(shadowOf(camera).isPreviewing());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());

        scanner.findViewById(R.id.btn_back).performClick();
        assertTrue(scanner.isFinishing());
    }
}
