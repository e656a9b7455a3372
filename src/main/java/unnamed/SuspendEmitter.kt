/*
 * Declares one suspending emit that takes a Collector accepting T or a supertype.
 */
package unnamed

interface SuspendEmitter<T> {
    suspend fun emit(collector: Collector<in T>)
}
