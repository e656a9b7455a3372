package com.mivator.channel.app.widget.scan

import unnamed.finishWithResult

/** 扫一扫: 返回 RESULT_OK + "result" */
class CommonScanActivity : ScanActivity() {
    override fun onCodeScanned(code: String) = finishWithResult("result" to code)
}
