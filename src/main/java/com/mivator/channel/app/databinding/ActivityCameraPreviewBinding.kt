/*
 * View binding for activity_camera_preview that looks up the title, next, photo, back and
 * back-to-page views once, at construction; inflate goes through inflatePlain.
 */
package com.mivator.channel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mivator.channel.app.R

/** activity_camera_preview 的绑定 */
class ActivityCameraPreviewBinding(root: View) : PlainBinding(root) {
    /**
     * Each lookup is typed non-null, so an id absent from the layout makes construction throw
     * NullPointerException instead of leaving a null field.
     */
    @JvmField val tvTitle: TextView = root.findViewById(R.id.tv_title)
    @JvmField val tvNext: TextView = root.findViewById(R.id.tv_next)
    @JvmField val btnNext: ImageView = root.findViewById(R.id.btn_next)
    @JvmField val ivPhoto: ImageView = root.findViewById(R.id.iv_photo)
    @JvmField val ivBack: ImageView = root.findViewById(R.id.iv_back)
    @JvmField val btnBackH5: TextView = root.findViewById(R.id.btn_back_h5)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityCameraPreviewBinding =
            inflatePlain(inflater, R.layout.activity_camera_preview, parent, attachToParent, ::ActivityCameraPreviewBinding)
    }
}
