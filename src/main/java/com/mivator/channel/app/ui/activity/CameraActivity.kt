/*
 * Runs a shoot, preview and upload loop over the requested titles. The system camera writes each
 * photo to a cache file, CameraPreviewActivity shows and uploads it, and each returned url is
 * collected in order. photo and urls are the only progress state, and both are saved across
 * recreation, so a relaunched activity resumes instead of starting over. The loop ends with a
 * CameraData result once every title has a url or the preview asks to return to the page.
 */
package com.mivator.channel.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.mivator.channel.app.data.model.CameraData
import com.mivator.channel.app.utils.PermissionUtil
import java.io.File
import unnamed.PermissionTips
import unnamed.finishWithResult

/**
 * 依次为 "camera_data" 的每个标题拍照 (系统相机), 预览并上传; 返回 "camera_data", list 为上传后的地址
 */
class CameraActivity : AppCompatActivity() {
    private lateinit var data: CameraData
    private lateinit var titles: List<String>
    private val urls = arrayListOf<String>()
    private var photo: File? = null

    /**
     * A cancelled or failed capture ends the whole flow with no result.
     */
    private val shootLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) preview() else finish()
    }

    private val previewLauncher = registerForActivityResult(StartActivityForResult(), ::onPreviewResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = intent.getSerializableExtra("camera_data") as CameraData? ?: CameraData()
        // An empty title list still produces one shot.
        titles = data.list.ifEmpty { listOf("") }
        photo = savedInstanceState?.getString("photo")?.let(::File)
        savedInstanceState?.getStringArrayList("urls")?.let(urls::addAll)
        // Only a fresh start shoots; after recreation, a pending launcher result arrives on its
        // own.
        if (savedInstanceState == null) shoot()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photo", photo?.path)
        outState.putStringArrayList("urls", urls)
    }

    /** 先申请相机权限, 拒绝时不带结果关闭; 照片经 FileProvider 的 content:// 地址交给相机 */
    private fun shoot() {
        PermissionTips.show(this, PermissionUtil.cameraPermissions())
        PermissionUtil.request(this, PermissionUtil.cameraPermissions(), { takePicture() }, { finish() }, true)
    }

    private fun takePicture() {
        // Uses a timestamped cache file per shot; the FileProvider authority must match the
        // provider declared for this package, or getUriForFile throws IllegalArgumentException.
        val file = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        photo = file
        val output = FileProvider.getUriForFile(this, "$packageName.luckProvider", file)
        shootLauncher.launch(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        )
    }

    private fun preview() {
        // urls.size is the index of the title being shot: with titles A and B, the first preview
        // gets index 0 and has_next true, and the second gets index 1 and has_next false.
        val index = urls.size
        previewLauncher.launch(
            Intent(this, CameraPreviewActivity::class.java)
                .putExtra("camera_title", titles[index])
                .putExtra("photo_uri", Uri.fromFile(photo).toString())
                .putExtra("camera_index", index)
                .putExtra("has_next", index < titles.size - 1)
                .putExtra("api", data.api)
                .putExtra("appCode", data.appCode)
                .putExtra("obsSubDir", data.obsSubDir)
        )
    }

    /** 上传成功记下地址; 返回 H5 或最后一张时带结果关闭; 预览页直接关闭时重拍这一张 */
    private fun onPreviewResult(result: ActivityResult) {
        val intent = result.data
        if (result.resultCode != RESULT_OK || intent == null) return shoot()
        // An OK result without a url adds nothing, so the same title is shot again.
        intent.getStringExtra("url")?.let { urls.add(it) }
        if (intent.getBooleanExtra("back_h5", false) || urls.size == titles.size) {
            finishWithResult("camera_data" to CameraData().also {
                it.list = urls
                it.api = data.api
                it.appCode = data.appCode
                it.obsSubDir = data.obsSubDir
            })
        } else {
            shoot()
        }
    }
}
