/*
 * Reports the app's code, version, package id and device model through one shared instance;
 * version data is read from the installed package on every call.
 */
package unnamed

import android.content.pm.PackageInfo
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.mivator.channel.jlibrary.base.appContext

/**
 * 应用信息: 应用编码, 版本, 包名与设备名.
 */
class AppConfig private constructor() {
    private fun packageInfo(): PackageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)

    fun getAppCode(): String = "channel"

    /**
     * A package with no version name gives an empty string rather than null.
     */
    fun getVersionName(): String = packageInfo().versionName ?: ""

    fun getVersionCode(): Long = PackageInfoCompat.getLongVersionCode(packageInfo())

    fun getApplicationId(): String = appContext.packageName

    fun getDeviceName(): String = Build.MODEL

    companion object {
        private val instance = AppConfig()

        fun getInstance(): AppConfig = instance
    }
}
