/*
 * Process-wide record of which camera facing is selected, starting at front; switchCamera toggles
 * between front and back, and nothing here opens or configures a camera.
 */
package com.biz.media

import android.hardware.Camera

object CameraStatus {

    private var facing = Camera.CameraInfo.CAMERA_FACING_FRONT

    val cameraFacing: Int get() {
        return facing
    }

    val isFrontCamera: Boolean get() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT
    }

    fun switchCamera () {
        facing = when (isFrontCamera) {
            true -> Camera.CameraInfo.CAMERA_FACING_BACK
            false -> Camera.CameraInfo.CAMERA_FACING_FRONT
        }
    }

}
