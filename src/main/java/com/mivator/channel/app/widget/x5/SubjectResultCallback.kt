/*
 * Forwards H5 data to the view and returns the view's string result.
 */
package com.mivator.channel.app.widget.x5

class SubjectResultCallback(private val view: X5WebPreView) : (String?) -> String? {
    override fun invoke(data: String?): String? {
        return view.subjectWithStrResult(data)
    }
}
