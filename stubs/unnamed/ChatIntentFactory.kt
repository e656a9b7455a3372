// Stands in for the IM SDK's chat and person screens: each opens the one ChatStandInActivity.
package unnamed

import android.content.Context
import android.content.Intent

object ChatIntentFactory {
    const val EXTRA_TYPE = "type"
    const val EXTRA_ID = "id"
    const val EXTRA_NAME = "name"
    const val EXTRA_EXTRA = "extra"

    fun conversationIntent(ctx: Context, type: Int, id: String?, name: String, extra: String?): Intent =
        Intent(ctx, ChatStandInActivity::class.java)
            .putExtra(EXTRA_TYPE, type)
            .putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_NAME, name)
            .putExtra(EXTRA_EXTRA, extra)

    fun groupChatIntent(ctx: Context, id: String, name: String): Intent = conversationIntent(ctx, 1, id, name, null)

    fun userChatIntent(ctx: Context, uid: String, name: String): Intent = conversationIntent(ctx, 2, uid, name, null)

    fun personIntent(ctx: Context, uid: String): Intent = conversationIntent(ctx, 3, uid, uid, null)
}
