/*
 * Callbacks a camera component reports to its owner: open with orientation and mirroring, close,
 * errors, preview frames, configuration changes.
 */
package com.biz.yuanyue.camera;

import android.hardware.Camera;

public interface CameraListener
{
     void onCameraError(Exception e);

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onCameraClosed();

    void onPreview(byte[] nv21, Camera camera);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
