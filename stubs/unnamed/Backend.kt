// Stands in for the app's backend server: answers from /backend.json per account and keeps OBS uploads in a local folder.
package unnamed

import com.mivator.channel.jlibrary.base.appContext
import org.json.JSONObject
import java.io.File

object Backend {
    private val data: JSONObject by lazy {
        JSONObject(Backend::class.java.getResourceAsStream("/backend.json")!!.bufferedReader().use { it.readText() })
    }
    private var rootDir: File? = null

    /** Storage folder of the OBS uploads (default: filesDir/obs). */
    var root: File
        get() = rootDir ?: File(appContext.filesDir, "obs")
        set(value) {
            rootDir = value
        }

    /** Label codes submitted per account. */
    val labels = mutableMapOf<String, List<String>>()

    /** JSON text of [name] ("permissionLabels", "menuTabRouters", "subjectShops", "appVersions", "subjects", "imUsers"; "pushOrigins" is an object) for [account]. */
    fun query(name: String, account: String): String {
        val entry = data.optJSONObject(account) ?: data.getJSONObject("default")
        return entry.opt(name)?.toString() ?: "[]"
    }

    fun uploadObs(file: File, api: String, appCode: String, obsSubDir: String): String {
        val target = File(File(root, obsSubDir), file.name)
        target.parentFile?.mkdirs()
        file.copyTo(target, overwrite = true)
        return "https://obs.example/$api/$appCode/$obsSubDir${file.name}"
    }

    fun submitLabels(account: String, codes: List<String>) {
        labels[account] = codes.toList()
    }
}
