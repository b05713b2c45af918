/*
 * Home screen of measuring tools where each tile opens a tool activity. The ruler and distance
 * tiles first check GetDataUtils.isVip() and send non-members to PayActivity, and the flash tile
 * toggles the torch in place. initView also builds an AdController for "home_page" with two frame
 * containers and shows it. Torch state lives in isOpen, shared by both torch paths: on API 23+
 * CameraManager torch mode is switched, while older devices keep a Camera in the camera field
 * until the torch is turned off or the fragment is destroyed.
 */
package com.elmemex.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.toast
import com.elmemex.measure.R
import com.elmemex.ui.CompassActivity
import com.elmemex.ui.CycleRulerActivity
import com.elmemex.ui.HandleActivity
import com.elmemex.ui.HorizontalActivity
import com.elmemex.ui.SoundActivity
import com.elmemex.ui.activity.MirrorActivity
import com.elmemex.ui.activity.PayActivity
import com.elmemex.ui.activity.RangingActivity
import com.elmemex.ui.activity.RulerActivity
import com.elmemex.utils.GetDataUtils

class RulerHomeFragment : BaseFragment(){
    /**
     * Set in initView only when the fragment has an activity, and stays null otherwise.
     */
    private var builder: AdController? = null
    /**
     * Tracks what this fragment last requested, not the hardware state, so a torch changed by
     * another app or by the system is not reflected here.
     */
    var isOpen = false
    // Held while the legacy torch is lit: releasing the camera turns the torch off.
    var camera: Camera? = null

    override fun getLayoutId(): Int = R.layout.fragment_ruler_home_2

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rulerBtn2).setOnClickListener {
            if (!GetDataUtils.isVip()) {
                startActivity(Intent(context, PayActivity::class.java))
                return@setOnClickListener
            }
           IntentUtils.toActivity(context,RulerActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.cycleRulerBtn2).setOnClickListener {
           IntentUtils.toActivity(context,CycleRulerActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.flashBtn2).setOnClickListener {
            // Another app may hold the camera; the torch then stays as it was.
            try {
                openFlashLight()
            } catch (e: CameraAccessException) {
                toast(context, "闪光灯暂不可用")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.dbBtn2).setOnClickListener {
           IntentUtils.toActivity(context,SoundActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.compassBtn2).setOnClickListener {
           IntentUtils.toActivity(context,CompassActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.gradienterBtn2).setOnClickListener {
           IntentUtils.toActivity(context,HorizontalActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.distanceBtn2).setOnClickListener {
            if (!GetDataUtils.isVip()) {
                startActivity(Intent(context, PayActivity::class.java))
                return@setOnClickListener
            }
            IntentUtils.toActivity(context, RangingActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.markBtn2).setOnClickListener {

            IntentUtils.toActivity(context, HandleActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.mirror2).setOnClickListener {

            startActivity(Intent(context, MirrorActivity::class.java))
        }

        //加载广告
        activity?.let {
            builder = AdController.Builder(it, "home_page")
                .setContainer(requireView().findViewById<FrameLayout>(R.id.frameLayout2))
                .setBannerContainer(requireView().findViewById<FrameLayout>(R.id.bannerAd2))
                .create()
            builder?.show()
        }
    }

    private fun openFlashLight(){
        // Devices without a flash get a tip toast and nothing else changes, isOpen included.
        val hasFlash = mActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        if (!hasFlash) {
            toast(R.string.tips_flash)
            return
        }
        var cameraId: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraManager = mActivity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // "0" is the fallback when no camera matches, and the loop keeps overwriting, so ids
            // "0" (back, flash), "1" (front) and "2" (external, flash) end with "2".
            cameraId = "0"
            // last camera that is not front-facing and has a flash
            for (id in cameraManager.cameraIdList) {
                val c = cameraManager.getCameraCharacteristics(id)
                val facing = c.get(CameraCharacteristics.LENS_FACING)
                if (facing != CameraCharacteristics.LENS_FACING_FRONT && c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true) {
                    cameraId = id
                }
            }
            // If setTorchMode throws CameraAccessException, which the click handler catches,
            // isOpen is not flipped and keeps the last state that succeeded.
            if (!isOpen) {
                cameraManager.setTorchMode(cameraId, true)
                isOpen = true
            } else {
                cameraManager.setTorchMode(cameraId, false)
                isOpen = false
            }
        } else {
            // Reuses the camera held since the torch was turned on, so turning it off acts on that
            // same instance.
            val camera = this.camera ?: Camera.open()
            val parameters = camera.parameters
            if (!isOpen) {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                isOpen = true
            } else {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                isOpen = false
            }
            camera.parameters = parameters
            // Stored before the check below so an on-toggle keeps the instance; the off-toggle
            // then stops preview, releases it and clears the field, so the next press opens a
            // fresh camera.
            this.camera = camera
            if (!isOpen) {
                camera.stopPreview()
                camera.release()
                this.camera = null
            }
        }
    }

    override fun onDestroy() {
        // Frees a camera that is still held because the torch was left on.
        camera?.release()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
    }
}
