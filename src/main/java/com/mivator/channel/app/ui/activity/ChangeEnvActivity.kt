/*
 * Debug screen for switching the backend environment. It preselects the radio button matching
 * ConfigCacheUtil.env. Any later selection stores the new env, clears the user data through
 * UserHelper and ends the process after a short delay, so the app restarts under the new
 * environment.
 */
package com.mivator.channel.app.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ThreadUtils
import com.mivator.channel.app.R
import com.mivator.channel.app.app.constant.ConfigCacheUtil
import com.mivator.channel.app.env.Env
import com.mivator.channel.app.utils.UserHelper

import kotlin.system.exitProcess

class ChangeEnvActivity: AppCompatActivity() {

    val radioGroup: RadioGroup by lazy { findViewById<RadioGroup>(R.id.radio_group) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_env)
        // The current value is checked before the listener is attached, so this preselection does
        // not trigger the clear-and-exit path. For any other env value, no button is checked.
        when(ConfigCacheUtil.env){
            Env.DEV -> radioGroup.check(R.id.rb_dev)
            Env.TEST -> radioGroup.check(R.id.rb_test)
            Env.PRE -> radioGroup.check(R.id.rb_pre)
            Env.RELEASE -> radioGroup.check(R.id.rb_prod)
            else -> {}
        }
        // Any change clears user data and exits, including an id outside the four handled ones,
        // which leaves env unchanged.
        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            Log.e("ChangeEnvActivity", "checkedId: "+checkedId)
            when(checkedId){
                R.id.rb_dev -> ConfigCacheUtil.env = Env.DEV
                R.id.rb_test -> ConfigCacheUtil.env = Env.TEST
                R.id.rb_pre -> ConfigCacheUtil.env = Env.PRE
                R.id.rb_prod -> ConfigCacheUtil.env = Env.RELEASE
            }
            UserHelper.clear()
            // 延迟退出进程
            ThreadUtils.runOnUiThreadDelayed({ exitProcess(0) }, 900)
            finish()
        }
    }
}
