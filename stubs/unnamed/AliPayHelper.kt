// Stands in for Alipay (billing stand-in): every payment answers unpaid.
package unnamed

import android.app.Activity

class AliPayHelper private constructor() {
    fun pay(payInfo: String?, callback: PayCallback) {
        callback.onPayResult(false, "未支付")
    }

    companion object {
        fun get(activity: Activity): AliPayHelper? = AliPayHelper()
    }
}
