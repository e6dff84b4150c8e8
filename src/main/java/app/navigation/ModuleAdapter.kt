package app.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.Extensions
import app.locale2.ThemeHelper
import app.user.model.ModuleInfo
import com.airbnb.lottie.LottieAnimationView
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import graphics.DrawableUtil
import imageloading.ImageLoaders
import imagerequests.ApprovalAdapter
import imageviews.AccountRepository
import java.util.Locale

/**
 * Recycler-view adapter for the list of modules shown in the navigation drawer.
 *
 * Extension modules have their icon loaded from a URL; all other modules
 * use a bundled drawable resource.
 *
 * The highlighted (selected) item is tracked via [selectedType] and [selectedId]
 * and is updated through [updateSelection].
 */
class ModuleAdapter(
    private val listener: ModuleSelectionListener,
    private var selectedType: String?,
    private var selectedId: String?
) : RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder>() {

    /** The visible module list; populated by [updateModules]. */
    val items = mutableListOf<ModuleInfo>()

    /** Maps module ID strings to [Extensions] objects for quick icon / auth lookup. */
    var moduleInfoMap = HashMap<String, Extensions>()

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int){
        bindModule(holder, position)
    }

    override fun onViewRecycled(holder: ModuleViewHolder) {
        // releaseSparkleView also makes the superclass onViewRecycled call.
        releaseSparkleView(holder)
    }


    private fun getTitle(info: ModuleInfo): String = info.displayName

    private fun getIconUrl(key: String): String {
        return moduleInfoMap[key]?.logoUrl ?: ""
    }

    private fun isAuthorized(key: String): Boolean {
        // A module missing from moduleInfoMap counts as authorized, so the lock icon stays hidden
        // for unknown IDs.
        return moduleInfoMap[key]?.isAuthorized ?: true
    }

    fun bindModule(holder: ModuleViewHolder, position: Int) {
        holder.title.setText(getTitle(items[position]))
        // Extension rows never touch sparkleView here; a recycled holder's sparkle is hidden in
        // releaseSparkleView.
        if (items[position].module == "extension") {
            val url = getIconUrl(items[position].moduleId.toString())
            val imageLoader = ImageLoaders.get(holder.icon.context)
            val requestBuilder = ApprovalAdapter.ApprovalListListener(holder.icon.context).load(url).into(holder.icon)
            requestBuilder.placeholder(R.drawable.ic_extension_widget_icon)
            requestBuilder.error(R.drawable.ic_extension_widget_icon)
            imageLoader.submit(requestBuilder.build())
        } else {
            AccountRepository.clear(holder.icon)
            holder.icon.setImageResource(items[position].moduleIcon)
            val selectedColor = ContextCompat.getColor(holder.icon.context, R.color.icon_secondary)
            DrawableUtil.tint(holder.icon.drawable, selectedColor)

            // The preference defaults to true, so the sparkle appears only after the preference
            // has been stored as false.
            val isKbModuleClicked = AppUtils.getBooleanPref("KB_MODULE_ACCESSED", true)
            if(items[position].apiName == "kbCategory" && !isKbModuleClicked) {
                AttachmentUtils.showView(holder.sparkleView)
                holder.sparkleView.t()
            } else {
                // Hidden explicitly because reused holders may still carry the sparkle from a
                // kbCategory row.
                holder.sparkleView.k()
                AttachmentUtils.hideView(holder.sparkleView)
            }

        }
        // Reset before the check so a reused holder never keeps the lock icon from an earlier row.
        holder.unauthorizedIcon.visibility = View.GONE
        if (items[position].module == "extension" && !isAuthorized(items[position].moduleId.toString())) {
            holder.unauthorizedIcon.visibility = View.VISIBLE
        }
        // Extensions and custom modules are matched by ID, other modules by type or API name.
        if (selectedType != null && (selectedType == "extension" || selectedType == "customModule")) {
            if (selectedId != null && selectedId == items[position].moduleId.toString()) {
                holder.itemView.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor))
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.transparent))
            }
        } else if (selectedType != null && (selectedType == items[position].module || selectedType!!.lowercase(Locale.ROOT) == items[position].apiName)) {
            holder.itemView.setBackgroundColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor))
            // The sparkle is hidden when the selected row's API name is activities.
            if(items[position].apiName == "activities") {
                AttachmentUtils.hideView(holder.sparkleView)
            }
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.transparent))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.navigation_drawer_module_item, parent, false)
        return ModuleViewHolder(v)
    }


    /** Hides the sparkle view of a holder that is being recycled. */
    fun releaseSparkleView(holder: ModuleViewHolder) {
        AttachmentUtils.hideView(holder.sparkleView)
        // This is the only place the superclass recycle hook is called.
        super.onViewRecycled(holder)
    }

    /** Replaces the current list with the new module set and triggers a full re-bind. */
    fun updateModules(downloadedModules: List<ModuleInfo>) {
        items.clear()
        items.addAll(downloadedModules)
        // The whole list is replaced, so every row is rebound rather than diffed.
        notifyDataSetChanged()
    }

    /**
     * Updates the tracked selection state and triggers a re-bind so the highlighted view is redrawn.
     */
    fun updateSelection(selectedType: String?, selectedId: String?) {
        this.selectedType = selectedType
        this.selectedId = selectedId
        // A full rebind is needed because the previously highlighted row's position is not
        // tracked; every row recomputes its background.
        notifyDataSetChanged()

    }

    /**
     * Callback interface for notifying a listener when the user selects a module from the drawer.
     */
    interface ModuleSelectionListener {
        /**
         * @param module      The module type.
         * @param moduleId    The module ID as a string, used for extensions/custom modules.
         * @param displayName The title shown in the drawer.
         * @param apiName     The module's API name.
         */
        fun onModuleSelected(module: String, moduleId: String, displayName: String, apiName: String)
    }

    inner class ModuleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.moduleIcon)
        val title: TextView = view.findViewById(R.id.moduleTitle)
        val unauthorizedIcon: ImageView = view.findViewById(R.id.un_authorized_icon)
        val sparkleView: LottieAnimationView = view.findViewById(R.id.sparkle_animation)

        init {
            view.setOnClickListener {
                // The row is read from items at click time, so it reflects the list as of the
                // latest updateModules call.
                listener.onModuleSelected(items[position].module, items[position].moduleId.toString(), items[position].displayName, items[position].apiName)
            }
        }
    }
}
