/*
 * Main screen: hosts HomeFragment in the drawer layout's container, fills the drawer with the
 * account's subjects, stores the picked subject in SubjectCache, and fetches push origins for
 * caching.
 */
package com.mivator.channel.app.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import com.mivator.channel.app.R
import com.mivator.channel.app.databinding.ActivityMainBinding
import com.mivator.channel.app.ui.base.BaseActivity
import com.mivator.channel.app.ui.fragment.home.HomeFragment
import unnamed.SubjectCache
import unnamed.SubjectDrawerAdapter

/**
 * 启动页: 承载首页 HomeFragment, 抽屉里选择经营主体
 */
class MainActivity : BaseActivity<RequestMainViewModel, ActivityMainBinding>() {

    override fun layoutId(): Int = R.layout.activity_main

    override fun showAssistantFab(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // commitNow: the fragment registers its result launchers in onCreate, before this activity starts
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, HomeFragment()).commitNow()
        }
        val adapter = SubjectDrawerAdapter(this)
        mDatabind.lvSubject.adapter = adapter
        mDatabind.lvSubject.setOnItemClickListener { _, _, position, _ ->
            SubjectCache.setSubject(adapter.getItem(position))
            mDatabind.drawerLayout.closeDrawers()
        }
        // A failed fetch leaves the drawer with an empty list.
        mViewModel.subjects { list -> adapter.setDataList(list ?: emptyList()) }
        mViewModel.pushOrigins()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val home = supportFragmentManager.findFragmentById(R.id.main_container) as? HomeFragment
        // HomeFragment's web view gets the key first; the default handling runs only when it does
        // not consume the key.
        return home?.onWebKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }
}
