package app.tasks;

import android.hardware.camera2.CameraDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A session controller in charge of managing the capture session.
 */
public interface CaptureSessionController {

    /**
     * Creates a capture session on the given camera device.
     */
    futures.FutureResult createCaptureSession(
            CameraDevice cameraDevice,
            cameraparams.SessionSetup sessionConfig,
            List outputConfigs);

    /**
     * Starts capturing with the given configurations. The outcome is delivered through the
     * returned future.
     */
    futures.FutureResult startCapture(
            ArrayList cameraConfigs
    );

    /** Stops the capture session. */
    boolean stop();
}
