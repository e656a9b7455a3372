package com.mivator.channel.app.widget.scan

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.TakePicturePreview
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.mivator.channel.app.R

/**
 * 扫码页: 系统相机拍下码的照片, 识别出的内容交给 [onCodeScanned]
 */
abstract class ScanActivity : AppCompatActivity() {
    private val shot = registerForActivityResult(TakePicturePreview()) { bitmap ->
        if (bitmap != null) decode(bitmap)?.let(::onCodeScanned)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        findViewById<TextView>(R.id.tv_scan_title).text = scanTitle()
        findViewById<View>(R.id.btn_scan).setOnClickListener { shot.launch(null) }
        findViewById<View>(R.id.btn_scan_done).setOnClickListener { onDone() }
    }

    open fun scanTitle(): String = getString(R.string.scan_title)

    open fun onDone() = finish()

    abstract fun onCodeScanned(code: String)

    /** 用 zxing 识别照片中的码, 识别不出时为 null */
    private fun decode(bitmap: Bitmap): String? = runCatching {
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }.getOrNull()
}
