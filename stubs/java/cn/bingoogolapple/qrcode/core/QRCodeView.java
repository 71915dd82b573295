package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the bingoogolapple QR code scanner view (no registry serves it). Its camera is a
 * stand-in too: it sees the text a test holds in front of it (inView). While the camera runs and
 * the view spots, a code in view is read once and handed to the delegate on the main thread.
 */
public class QRCodeView extends FrameLayout {
    /** The text of the QR code in front of the camera, or null. */
    public static String inView;
    private Delegate mDelegate;
    private boolean cameraOn;
    private boolean spotting;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Opens no camera, so onScanQRCodeOpenCameraError is never called here, unlike the library
     * view, which opens the device camera.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
        spotting = false;
    }

    public void startSpotAndShowRect() {
        spotting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraOn && spotting && inView != null && mDelegate != null) {
                spotting = false;
                mDelegate.onScanQRCodeSuccess(inView);
            }
        });
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
    }

    /** The stand-in camera has no light to switch. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
