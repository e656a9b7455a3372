/*
 * Before a permission request, shows one long toast that explains each permission not yet granted.
 * Granted ones are skipped, equal explanations are merged so both location permissions give one
 * line, and nothing appears when all are granted.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * 申请权限前提示用途, 已授予的权限不提示.
 */
object PermissionTips {
    private fun purpose(perm: String): String = when (perm) {
        "android.permission.CAMERA" -> "相机权限: 用于拍照和扫码"
        "android.permission.RECORD_AUDIO" -> "麦克风权限: 用于语音识别"
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> "定位权限: 用于获取当前位置"
        else -> "存储权限: 用于选择和保存文件"
    }

    fun show(activity: Activity, perms: Array<String>) {
        val tips = perms.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
            .map { purpose(it) }.distinct()
        if (tips.isNotEmpty()) {
            Toast.makeText(activity, tips.joinToString("\n"), Toast.LENGTH_LONG).show()
        }
    }
}
