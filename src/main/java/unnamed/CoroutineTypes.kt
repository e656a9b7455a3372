/*
 * Bare declarations with no behavior, apart from Symbol keeping a name.
 */
package unnamed

/** 完成回调, 只执行一次由子类保证. */
abstract class CompletionHandler {
    abstract fun invokeOnce(cause: Throwable?)
}

/** 每个线程一个的事件循环标记. */
class EventLoop

fun createEventLoop(): EventLoop = EventLoop()

interface Collector<T> {
    fun emit(value: T)
}

class Symbol(val name: String) {
    /**
     * Symbol("x") prints as <x>.
     */
    override fun toString(): String = "<$name>"
}

interface Receiver
