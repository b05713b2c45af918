/*
 * Wraps XXPermissions so callers get a callback once a set of runtime permissions is held,
 * explaining the request first when it is not. Each overload checks isGranted and runs its success
 * callback at once if everything is already held. Otherwise it shows a dialog with msg and
 * requests only from inside that dialog's confirm path. The FragmentActivity and Fragment
 * overloads use PermissionDialog and PermissionPopDialog and report refusal through denied; the
 * Context overload uses an AlertDialog and, on permanent refusal, offers the settings screen.
 */
package com.elmemex.base.util.permission

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elmemex.base.baseclass.ForegroundObserver
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

object PermissionUtils {

    /**
     * The permissions are requested as one group, and granted runs only when all of them are held,
     * either already or after the system prompt.
     */
    fun askPermission(
        fragmentActivity: FragmentActivity,
        msg: String,
        permission: List<String>,
        granted: () -> Unit,
        denied: () -> Unit
    ) {
        when {
            XXPermissions.isGranted(fragmentActivity, permission) ->
                granted.invoke()
            else ->
                PermissionDialog(fragmentActivity, {
                    ForegroundObserver.hideAd = true
                    // The pop dialog shows msg while the system prompt is open and is dismissed in
                    // either callback, only if it is still showing.
                    PermissionPopDialog(fragmentActivity).let {
                        it.setMsg(msg).show()
                        XXPermissions.with(fragmentActivity)
                            .permission(permission)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    if (it.isShowing) it.dismiss()
                                    // With all false, granted is skipped, and no refusal is
                                    // reported from this branch.
                                    if (all) granted.invoke()
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    if (it.isShowing) it.dismiss()
                                    // denied runs for any refusal, whether or not never is set,
                                    // followed by a short toast.
                                    denied.invoke()
                                    Toast.makeText(fragmentActivity,"缺少权限,请手动开启该权限", Toast.LENGTH_SHORT).show()
                                }
                            })
                    }
                }) {
                    denied.invoke()
                }.setMsg(msg).show()
        }
    }

    fun askPermission(
        fragment: Fragment,
        msg: String,
        permission: List<String>,
        granted: () -> Unit,
        denied: () -> Unit
    ) {
        // This is the same flow as the FragmentActivity overload, but every dialog, request and
        // toast uses the fragment's context; requireContext throws if the fragment is not
        // attached.
        val lContext = fragment.requireContext()
        when {
            XXPermissions.isGranted(lContext, permission) ->
                granted.invoke()
            else ->
                PermissionDialog(lContext, {
                    ForegroundObserver.hideAd = true
                    PermissionPopDialog(lContext).let {
                        it.setMsg(msg).show()
                        XXPermissions.with(lContext)
                            .permission(permission)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    if (it.isShowing) it.dismiss()
                                    if (all) granted.invoke()
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    if (it.isShowing) it.dismiss()
                                    denied.invoke()
                                    Toast.makeText(lContext,"缺少权限,请手动开启该权限", Toast.LENGTH_SHORT).show()
                                }
                            })
                    }
                }) {
                    denied.invoke()
                }.setMsg(msg).show()
        }
    }


    /**
     * This overload has no denial callback: cancelling or refusing just returns, and method runs
     * only when all permissions end up granted.
     */
    fun askPermission(
        context: Context,
        msg: String,
        permissions: List<String>,
        method: () -> Unit
    ) {
        when {
            XXPermissions.isGranted(context, permissions) -> method.invoke()
            else -> AlertDialog.Builder(context)
                .setTitle("缺少权限")
                .setMessage(msg)
                .setNegativeButton("取消") { _, _ -> }
                .setPositiveButton("确定") { _, _ ->
                    ForegroundObserver.hideAd = true
                    XXPermissions
                        .with(context)
                        .permission(permissions)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) method.invoke()
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                // Only a permanent refusal (never true) gets a follow-up dialog,
                                // which offers to open the system permission page for the refused
                                // permissions.
                                if (never)
                                    AlertDialog.Builder(context).apply {
                                        setMessage("缺少${getPermissionName(permissions)}权限，是否前往开启？")
                                        setPositiveButton("确定") { _, _ ->
                                            XXPermissions.startPermissionActivity(context,
                                                permissions)
                                        }
                                        setNegativeButton("取消") { _, _ -> }
                                    }.show()

                            }
                        })

                }
                .show()
        }
    }

    /**
     * Unlisted permissions map to an empty name and are dropped, and repeated names are kept once
     * in first-seen order.
     */
    private fun getPermissionName(permissions: MutableList<String>?): String {
        val names = arrayListOf<String>()
        permissions?.forEach {
            val name = when(it){
                Permission.READ_PHONE_STATE -> "读取电话状态"
                Permission.CAMERA -> "相机"
                Permission.RECORD_AUDIO -> "麦克风"
                Permission.ACCESS_FINE_LOCATION -> "定位"
                Permission.MANAGE_EXTERNAL_STORAGE -> "存储"
                else -> ""
            }
            if (name.isNotEmpty()){
                if (names.indexOf(name)==-1){
                    names.add(name)
                }
            }
        }
        var result = ""
        // Two or more names are joined with 、 and the last is attached with 和, so CAMERA,
        // RECORD_AUDIO and ACCESS_FINE_LOCATION give 相机、麦克风和定位. A single name is returned as is,
        // and a null or empty list yields an empty string.
        if (names.size>1){
            val last = names.removeAt(names.size - 1)
            result = names.joinToString("、") + "和" + last
        }else{
            names.forEach {
                result+=it
            }
        }
        return result
    }

}
