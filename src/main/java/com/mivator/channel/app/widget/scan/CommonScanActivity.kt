package com.mivator.channel.app.widget.scan

import unnamed.finishWithResult

/** 扫一扫: 返回 RESULT_OK + "result" */
class CommonScanActivity : ScanActivity() {
    override val job = "OPEN_SCAN_CODE decoding"

    override fun onCodeScanned(code: String) = finishWithResult("result" to code)
}
