package com.mivator.channel.app.widget.scan

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.TakePicturePreview
import androidx.appcompat.app.AppCompatActivity
import com.mivator.channel.app.R

/**
 * 扫码页: 系统相机拍下码的照片, 识别出的内容交给 [onCodeScanned]
 */
abstract class ScanActivity : AppCompatActivity() {
    /** 识别所属的任务名 */
    abstract val job: String

    private val shot = registerForActivityResult(TakePicturePreview()) { bitmap ->
        if (bitmap != null) onCodeScanned(decode(bitmap))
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

    /** Reading a code from a picture needs a barcode decoder (zxing / ML Kit), which this build does not have. */
    private fun decode(bitmap: Bitmap): String = throw NotImplementedError(job)
}
