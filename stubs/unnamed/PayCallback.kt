// Stands in for the pay SDKs' result callback.
package unnamed

fun interface PayCallback {
    fun onPayResult(paid: Boolean, message: String)
}
