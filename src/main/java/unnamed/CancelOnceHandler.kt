/*
 * Runs the given handler at most once, however many threads call invokeOnce.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class CancelOnceHandler(private val handler: (Throwable?) -> Unit) : CompletionHandler() {

    @Volatile
    private var _invoked = 0

    // handler 只会被调用一次
    override fun invokeOnce(cause: Throwable?) {
        // Only the first caller moves _invoked from 0 to 1; every later call fails the swap and
        // skips the handler.
        if (invokedUpdater.compareAndSet(this, 0, 1))
            handler(cause)
    }

    private companion object {
        private val invokedUpdater: AtomicIntegerFieldUpdater<CancelOnceHandler> =
            AtomicIntegerFieldUpdater.newUpdater(CancelOnceHandler::class.java, "_invoked")
    }
}
