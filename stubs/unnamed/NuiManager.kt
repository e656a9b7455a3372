// Stands in for the Alibaba NUI speech SDK: recognised text (fed by feed) reaches the listener only while started.
package unnamed

import android.app.Activity

class NuiManager {
    interface NuiListener {
        fun onAsrResult(result: String?)
        fun onInitResult(initResult: Boolean)
    }

    private var listener: NuiListener? = null
    var started = false
        private set

    fun init(activity: Activity, token: String, listener: NuiListener) {
        this.listener = listener
        listener.onInitResult(true)
    }

    fun login() {
        started = listener != null
    }

    fun logout() {
        started = false
    }

    fun feed(text: String) {
        if (started) listener?.onAsrResult(text)
    }

    companion object {
        private val instance = NuiManager()

        @JvmStatic
        fun getInstance(): NuiManager = instance
    }
}
