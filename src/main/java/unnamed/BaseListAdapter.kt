/*
 * Base for list adapters that holds one replaceable list and leaves view building to subclasses
 * through getItemView, which getView forwards to.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseListAdapter<T>(protected val context: Context) : BaseAdapter() {
    private var dataList: List<T> = emptyList()

    abstract fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View

    fun getDataList(): List<T> = dataList

    fun setDataList(list: List<T>) {
        // The list reference is stored as given; notifying makes attached views re-read the count
        // and items.
        dataList = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = dataList.size

    override fun getItem(position: Int): T = dataList[position]

    /**
     * Ids are positions, so they do not stay with an item when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        getItemView(position, convertView, parent)
}
