/*
 * One place to get the IO dispatcher for background coroutine work.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatchers {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
