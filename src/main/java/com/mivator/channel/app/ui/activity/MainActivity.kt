package com.mivator.channel.app.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import com.mivator.channel.app.R
import com.mivator.channel.app.databinding.ActivityMainBinding
import com.mivator.channel.app.ui.base.BaseActivity
import com.mivator.channel.app.ui.fragment.home.HomeFragment
import com.mivator.channel.jlibrary.databinding.BaseViewModel

/**
 * 启动页: 承载首页 HomeFragment
 */
class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>() {

    override fun layoutId(): Int = R.layout.activity_main

    override fun showAssistantFab(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // commitNow: the fragment registers its result launchers in onCreate, before this activity starts
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, HomeFragment()).commitNow()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val home = supportFragmentManager.findFragmentById(R.id.main_container) as? HomeFragment
        return home?.onWebKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }
}
