package com.mivator.channel.app.widget.scan

/** 批量扫描标签 ("labelParams") */
class CameraXLivePreviewActivity : LabelScanActivity() {
    override val job = "BATCH_LABEL_SCAN"

    override val batch = true
}
