/*
 * Stand-in for QRCodeReaderView 1.x, which is not served (2.x has another API); the camera is a
 * device. A plain view that keeps the listener the app sets; a decoded code reaches the app
 * through that listener's onQRCodeRead, as the camera reader would call it.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    /** The camera preview's switch; there is no camera here. */
    public static class CameraManager {

        public void startPreview() {
        }

        public void stopPreview() {
        }
    }

    private final CameraManager cameraManager = new CameraManager();
    private OnQRCodeReadListener listener;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public OnQRCodeReadListener getOnQRCodeReadListener() {
        return listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }
}
