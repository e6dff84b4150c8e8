package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zoho.displayfields.R

/**
 * Each position shows the entry of views at that index, and the item count follows the list size,
 * so the list must not change without notifying the adapter.
 */
class ViewPagerAdapter(private val views: MutableList<View>) :
    RecyclerView.Adapter<ViewPagerAdapter.ViewPagerViewHolder>() {
    override fun getItemCount(): Int = views.size

    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        bindItemView(holder,position)
    }

    fun bindItemView(holder: ViewPagerViewHolder, i: Int) {
        // addView throws if views[i] already has a parent, so it is detached from any previous
        // parent before it is added; list entries left from an earlier bind are removed first.
        for (v in views) if (v.parent === holder.layout) holder.layout.removeView(v)
        (views[i].parent as? ViewGroup)?.removeView(views[i])
        holder.layout.addView(views[i])
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself; parent only
        // supplies layout params.
        var view=LayoutInflater.from(parent.context).inflate(R.layout.view_pager_layout_demo,parent,false)
        val viewPageHolder= ViewPagerViewHolder(view)
        return viewPageHolder
    }

    class ViewPagerViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val layout: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.view_pager_layout)!!
    }
}
