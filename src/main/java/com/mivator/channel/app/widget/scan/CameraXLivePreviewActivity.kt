package com.mivator.channel.app.widget.scan

/** 批量扫描标签 ("labelParams") */
class CameraXLivePreviewActivity : LabelScanActivity() {
    override val batch = true
}
