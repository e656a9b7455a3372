/*
 * Finishes with RESULT_OK after putting each pair into the result intent; a value that is neither
 * String, null nor Serializable throws before finish.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import java.io.Serializable

/**
 * 带结果 (RESULT_OK) 关闭页面; 每个值作为 String 或 Serializable extra.
 */
fun Activity.finishWithResult(vararg pairs: Pair<String, Any?>) {
    val intent = Intent()
    for ((key, value) in pairs) {
        if (value is String) intent.putExtra(key, value) else intent.putExtra(key, value as Serializable?)
    }
    setResult(Activity.RESULT_OK, intent)
    finish()
}
