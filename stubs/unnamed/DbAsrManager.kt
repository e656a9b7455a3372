// Stands in for the DB ASR speech SDK: recognised text (fed by feed) reaches the listener only while started.
package unnamed

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class DbAsrManager {
    interface SpeechRecognizerListener {
        fun onAsrResult(result: String?)
        fun onInitResult(initResult: Boolean)
    }

    private var listener: SpeechRecognizerListener? = null
    var started = false
        private set

    fun init(activity: Activity, listener: SpeechRecognizerListener) {
        this.listener = listener
        // The microphone can't open without RECORD_AUDIO.
        checkRecordPermission(activity, listener::onInitResult)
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

    fun checkRecordPermission(activity: Activity, cb: (Boolean) -> Unit) {
        cb(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }

    companion object {
        private val instance = DbAsrManager()

        @JvmStatic
        fun getInstance(): DbAsrManager = instance
    }
}
