// Stands in for the Alibaba NUI speech SDK: recognised text (fed by feed) reaches the listener only while started.
package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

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
        // The microphone can't open without RECORD_AUDIO.
        listener.onInitResult(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }

    fun start() {
        started = listener != null
    }

    fun stop() {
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
