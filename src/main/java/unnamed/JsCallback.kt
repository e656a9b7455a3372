package unnamed

/** Answers a page call made through the JS bridge. */
fun interface JsCallback {
    fun onCallBack(data: String?)
}
