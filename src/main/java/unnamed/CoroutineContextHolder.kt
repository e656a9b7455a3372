/*
 * Keeps one EventLoop per thread in a ThreadLocal, so each thread reads, creates, replaces or
 * clears only its own loop.
 */
package unnamed

/**
 * 按线程保存当前线程的 [EventLoop].
 */
object CoroutineContextHolder {
    private val contextHolder: ThreadLocal<EventLoop?> = ThreadLocal()

    public fun getCurrentOrNull(): EventLoop? = contextHolder.get()

    /**
     * A loop is created and stored only when this thread has none yet.
     */
    public fun getOrCreate(): EventLoop =
        contextHolder.get() ?: createEventLoop().also { contextHolder.set(it) }

    public fun clear() {
        contextHolder.set(null)
    }

    public fun setCurrent(eventLoop: EventLoop) {
        contextHolder.set(eventLoop)
    }
}
