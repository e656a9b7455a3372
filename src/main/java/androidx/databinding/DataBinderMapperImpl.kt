/*
 * Maps layout ids to hand-written binding classes for DataBindingUtil. Only item_drawer_subject
 * resolves, by wrapping the given view with ItemDrawerSubjectBinding.bind. Every other single-view
 * request and every multi-view request returns null, tag lookup returns 0 and BR id lookup returns
 * null.
 */
package androidx.databinding

import android.view.View
import com.mivator.channel.app.R
import com.mivator.channel.app.databinding.ItemDrawerSubjectBinding

/**
 * DataBindingUtil 加载的映射: 把布局 id 对应到手写的绑定类 (代替编译期生成的同名类)
 */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.item_drawer_subject) ItemDrawerSubjectBinding.bind(view) else null

    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

/** 编译期生成的绑定组件接口; 这里没有 BindingAdapter, 所以为空 */
interface DataBindingComponent
