/*
 * Volatile on-off logging flag shared by all threads; flush only flushes standard output.
 */
package unnamed

/**
 * 日志开关, 默认打开.
 */
object LogUtil {
    @Volatile
    private var enabled = true

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun flush() {
        System.out.flush()
    }
}
