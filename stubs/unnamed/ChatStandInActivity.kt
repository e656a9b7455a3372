// Stands in for the IM SDK's chat screen: one plain screen showing the chat's title.
package unnamed

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class ChatStandInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(ChatIntentFactory.EXTRA_NAME) ?: ""
        setContentView(TextView(this).apply { text = title })
    }
}
