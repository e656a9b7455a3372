package com.mivator.channel.jlibrary.base.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.mivator.channel.jlibrary.databinding.BaseViewModel
import com.mivator.channel.jlibrary.ext.genericClass
import com.mivator.channel.jlibrary.ext.inflateBindingWithGeneric

/**
 * ViewModel 与 DataBinding 的 activity 基类，VM 和 DB 都从泛型参数得到
 */
abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun createObserver()

    abstract fun showLoading(message: String)

    abstract fun dismissLoading()

    /** 状态栏字体是否为浅色 */
    open fun isActionStatusLight(): Boolean = true

    /** 返回整页视图；为空时直接使用 layoutId */
    open fun initDataBind(): View? {
        mDatabind = inflateBindingWithGeneric(this, layoutInflater, parentView(), false)
        return mDatabind.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = initDataBind()
        if (view != null) setContentView(view) else setContentView(layoutId())
        mViewModel = ViewModelProvider(this)[genericClass(this, BaseViewModel::class.java)] as VM
        initView(savedInstanceState)
        createObserver()
        addLoadingObserve(mViewModel)
    }

    fun parentView(): ViewGroup? = findViewById(android.R.id.content)

    /** 给 view 顶部加上状态栏高度的 padding */
    fun autoStatusSize(view: View) {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** 由 ViewModel 的 loadingChange 控制加载框 */
    fun addLoadingObserve(vararg viewModels: BaseViewModel) {
        viewModels.forEach { vm ->
            vm.loadingChange.show.observe(this) { showLoading(it) }
            vm.loadingChange.dismiss.observe(this) { dismissLoading() }
        }
    }
}
