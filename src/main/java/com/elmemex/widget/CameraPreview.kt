/*
 * A SurfaceView that owns one legacy Camera. open() picks the first camera with the wanted facing
 * and starts the preview at once when the surface already exists; otherwise surfaceCreated starts
 * it later. Destroying the surface releases the camera, so open() must be called again after that.
 */
package com.elmemex.widget

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/** Shows the preview of the first camera facing the asked way, while the surface exists. */
@Suppress("DEPRECATION")
class CameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var camera: Camera? = null

    init {
        holder.addCallback(this)
    }

    /** Opens the camera; false when there is none facing that way or it cannot be had. */
    fun open(facing: Int = Camera.CameraInfo.CAMERA_FACING_BACK): Boolean {
        val info = Camera.CameraInfo()
        // getCameraInfo fills the shared info for each id in turn, and the first id whose facing
        // matches is used.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing
        } ?: return false
        camera = try {
            // Opening throws a RuntimeException when the camera is busy or access is denied.
            Camera.open(id)
        } catch (e: RuntimeException) {
            return false
        }
        // Covers open() being called after the surface already exists, when surfaceCreated will
        // not fire again.
        if (holder.surface?.isValid == true) surfaceCreated(holder)
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.apply {
            try {
                setPreviewDisplay(holder)
                // Rotates the preview by 90° for portrait display.
                setDisplayOrientation(90)
                startPreview()
            } catch (e: Exception) {
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.release()
        // Clears the reference so later callbacks do nothing with a released camera.
        camera = null
    }
}
