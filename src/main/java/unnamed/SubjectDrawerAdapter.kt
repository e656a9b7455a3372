/*
 * Supplies list row views for ChannelSubjectModel data, reusing recycled views together with their
 * data binding objects, and binds each row's model and position.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.mivator.channel.app.R
import com.mivator.channel.app.data.model.ChannelSubjectModel
import com.mivator.channel.app.databinding.ItemDrawerSubjectBinding

class SubjectDrawerAdapter(context: Context) : BaseListAdapter<ChannelSubjectModel>(context) {
    override fun getItemView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val binding: ItemDrawerSubjectBinding
        val view: View
        // A new row inflates the layout and stores its binding in the view tag, which the reuse
        // branch reads back.
        if (convertView == null) {
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_drawer_subject,
                parent,
                false
            )
            view = binding.root
            view.tag = binding
        } else {
            binding = convertView.tag as ItemDrawerSubjectBinding
            view = convertView
        }
        // Both values are rebound on every call, since a reused view still holds another row's
        // data.
        binding.setSubject(getDataList()[position])
        binding.setPosition(position)
        return view
    }
}
