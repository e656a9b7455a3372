/*
 * Shows a photo taken for one camera step and lets the user upload it, go back, or return to the
 * H5 page. initView reads the photo URI, title, step flag and upload settings from the launching
 * intent into fields, then loads the image and wires the buttons. The next/finish button sends the
 * stored URI and an ObsOptions built from those fields to the view model for upload, and the view
 * model's loading state is observed on screen.
 */
package com.mivator.channel.app.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.mivator.channel.app.R
import com.mivator.channel.app.data.model.ObsOptions
import com.mivator.channel.app.databinding.ActivityCameraPreviewBinding
import com.mivator.channel.app.ui.base.BaseActivity
import com.mivator.channel.jlibrary.databinding.BaseViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import unnamed.LogUtils

class CameraPreviewActivity : BaseActivity<BaseViewModel, ActivityCameraPreviewBinding>() {

    /**
     * Activity-scoped view model that performs the upload; initView passes it to addLoadingObserve
     * so its loading state shows on this screen.
     */
    private val cameraModel: CameraModel by viewModels()

    private var pictureUri: String = ""

    /**
     * api, appCode and obsSubDir are set once from intent extras in initView and only read when
     * the upload button is pressed.
     */
    private var api : String= ""
    private var appCode : String= ""
    private var obsSubDir : String = ""

    /**
     * Set from the "camera_index" extra, defaulting to 0 when the caller omits it.
     */
    var currentIndex = 0

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mDatabind.lifecycleOwner = this

        // Pads only the top by the system-bar inset so the layout starts below the status bar;
        // returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(mDatabind.root) { view, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, statusBarInsets.top, 0, 0)
            WindowInsetsCompat.CONSUMED
        }

        val cameraTitle = intent.getStringExtra("camera_title") ?: ""
        pictureUri = intent.getStringExtra("photo_uri") ?: ""
        currentIndex = intent.getIntExtra("camera_index", 0)
        api  = intent.getStringExtra("api") ?: "franchiser-api"
        appCode  = intent.getStringExtra("appCode") ?: "franchiser-api"
        obsSubDir  = intent.getStringExtra("obsSubDir") ?: "djstockorder/"
        // Defaults to true, so a caller that omits "has_next" gets the "next" label and icon
        // rather than "finish".
        val hasNext = intent.getBooleanExtra("has_next", true)

        LogUtils.d("CameraPreviewActivity",  "uri: $api $appCode $obsSubDir")

        mDatabind.tvTitle.text = cameraTitle
        if (!hasNext) {
            mDatabind.tvNext.text = "完成"
            mDatabind.btnNext.setBackgroundResource(R.mipmap.icon_camera_finish)
        } else {
            mDatabind.tvNext.text = "下一个"
            mDatabind.btnNext.setBackgroundResource(R.mipmap.icon_camera_next)
        }

        // The memory cache is skipped but disk caching is kept, so reopening a preview for the
        // same URI reloads from the disk cache.
        Glide.with(this@CameraPreviewActivity)
            .load(pictureUri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .into(mDatabind.ivPhoto)

        initClickListener()

        addLoadingObserve(cameraModel)
    }

    /**
     *  设置点击事件
     */
    private fun initClickListener() {
      mDatabind.ivBack.setOnClickListener {
            finish()
        }

        mDatabind.btnNext.setOnClickListener {
            // 上传事件
            LogUtils.log("wancheng ====> $pictureUri")
            val obsOptions = ObsOptions(api= api, appCode = appCode, obsSubDir = obsSubDir)
            cameraModel.uploadPictureObs(pictureUri,obsOptions, ObsUploadCallback(this))
        }
        // Returns RESULT_OK with "back_h5" = true, which lets the caller tell this exit apart from
        // ivBack, which finishes without setting a result.
        mDatabind.btnBackH5.setOnClickListener {
            val intent = Intent()
            intent.putExtra("back_h5", true)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_camera_preview
    }
}
