/*
 * Home screen that opens the measuring tools and switches the phone's torch. Each tool button
 * starts its screen, some only after PermissionUtils reports the runtime permission granted; the
 * empty denial callbacks leave the user here. The flash button inverts isOpen on each successful
 * tap and lights or darkens the torch, through CameraManager torch mode on API 23 and up or
 * through a held legacy Camera below that. onDestroy releases a camera still held because the
 * legacy torch was left on.
 */
package com.elmemex.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.permission.PermissionUtils
import com.elmemex.base.util.toast
import com.elmemex.measure.R
import com.elmemex.ui.activity.RangingActivity
import com.elmemex.ui.activity.RulerActivity
import com.elmemex.widget.ExitDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_ruler_home.*

class RulerHomeActivity : BaseActivity() {

    // Records whether this screen last switched the torch on; it is the only state the toggle
    // reads, so a torch changed elsewhere is not noticed here.
    var isOpen = false
    // Held while the legacy torch is lit: releasing the camera turns the torch off.
    var camera: Camera? = null
    private val REQUEST_PERMISSION_CODE = 303

    override fun getLayoutId(): Int {
        return R.layout.activity_ruler_home
    }

    override fun isActionBar() = true

    // Camera tools (cycle ruler, distance, mark) open only once CAMERA is granted, the sound meter
    // needs RECORD_AUDIO, and the compass asks for both location permissions.
    override fun initView() {
        setShowBackImg(false)
        setTitleText("测量工具")
        setActionBarRightIcon(R.drawable.menu) {//其他工具
            IntentUtils.toActivity(this, OtherToolsActivity::class.java)
        }
        rulerBtn.setOnClickListener {
            IntentUtils.toActivity(this, RulerActivity::class.java)
        }
        cycleRulerBtn.setOnClickListener {
            PermissionUtils.askPermission(this,
                "我们将向您申请相机权限，通过该权限来拍摄当前场景",
                arrayListOf(Manifest.permission.CAMERA),
                {
                    IntentUtils.toActivity(this, CycleRulerActivity::class.java)
                },
                {

                })
        }
        flashBtn.setOnClickListener {
            // Another app may hold the camera; the torch then stays as it was.
            try {
                openFlashLight()
            } catch (e: CameraAccessException) {
                toast(this, "闪光灯暂不可用")
            }
        }
        dbBtn.setOnClickListener {
            PermissionUtils.askPermission(this,
                "我们将向您申请麦克风权限，通过该权限来采集声音数据",
                arrayListOf(Manifest.permission.RECORD_AUDIO),
                {
                    IntentUtils.toActivity(this, SoundActivity::class.java)
                },
                {

                })
        }
        compassBtn.setOnClickListener {
            PermissionUtils.askPermission(this,
                "我们将向您申请麦克风权限，通过该权限来获取当前实时位置信息",
                arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                {
                    IntentUtils.toActivity(this, CompassActivity::class.java)
                },
                {

                })
        }
        gradienterBtn.setOnClickListener {
            IntentUtils.toActivity(this, HorizontalActivity::class.java)
        }
        distanceBtn.setOnClickListener {
            PermissionUtils.askPermission(this,
                "我们将向您申请相机权限，通过该权限来拍摄当前场景",
                arrayListOf(Manifest.permission.CAMERA),
                {
                    IntentUtils.toActivity(this, RangingActivity::class.java)
                },
                {

                })
        }
        markBtn.setOnClickListener {
            PermissionUtils.askPermission(this,
                "我们将向您申请相机权限，通过该权限来拍摄当前场景",
                arrayListOf(Manifest.permission.CAMERA),
                {
                    IntentUtils.toActivity(this, HandleActivity::class.java)
                },
                {

                })
        }
    }

    // Returns early with a toast when the device reports no camera flash; otherwise the path
    // depends on API level, and isOpen decides whether this tap turns the torch on or off.
    private fun openFlashLight() {
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            toast(this, "当前手机不支持闪光灯")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            //获取ID 一般是后置摄像头
            var cameraId = "0"
            for (id in manager.cameraIdList) {
                val cc = manager.getCameraCharacteristics(id)
                //获取当前是前置还是后置摄像头，跳过前置摄像头
                val facing = cc[CameraCharacteristics.LENS_FACING]
                // A camera whose facing is null is not skipped, so it can still be picked when it
                // has a flash.
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue
                }
                //判断是否有闪光灯
                if (cc[CameraCharacteristics.FLASH_INFO_AVAILABLE] == true) {
                    cameraId = id
                }
            }
            // The id is chosen afresh on each tap, so turning off reaches the same camera as
            // turning on while the camera list is unchanged.
            if (!isOpen) {
                //开启闪光灯 TorchMode
                manager.setTorchMode(cameraId, true)
                isOpen = true
            } else {
                manager.setTorchMode(cameraId, false)
                isOpen = false
            }
        } else {
            // Reuses the camera kept from the turn-on tap, so turning off acts on the instance
            // whose torch is lit; on the first tap Camera.open() opens the default back-facing
            // camera.
            val mCamera =
                camera ?: Camera.open()//打开摄像头
            val parameters = mCamera.parameters  //获取摄像头参数
            if (!isOpen) {
                parameters.flashMode =
                    Camera.Parameters.FLASH_MODE_TORCH //设置参数，打开 闪光灯 或 手电筒模式
                isOpen = true
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                isOpen = false
            }
            // Edits to the parameters object take effect only when written back here.
            mCamera.setParameters(parameters)   //设置参数
            camera = mCamera
            // When the torch is off the camera is released and cleared, so the next tap opens it
            // again.
            if (!isOpen) {
                mCamera.stopPreview()               //关闭预览
                mCamera.release()                   //释放摄像头
                camera = null
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // MobclickAgent session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        camera?.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back press shows the exit dialog instead of finishing the activity directly.
        ExitDialog(this).show()
    }
}
