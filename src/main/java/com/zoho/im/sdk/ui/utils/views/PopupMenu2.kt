/*
 * Lists a Menu's items in a focusable PopupWindow and reports a tapped item's id through
 * onClickAction. createPopup inflates the content layout, attaches a RecyclerView backed by the
 * inner MenuAdapter, and configures the window's size, elevation and background. show and dismiss
 * forward to the stored window through safe calls. The adapter reads each row straight from the
 * Menu when it binds, so rows reflect the menu's contents at that moment.
 */
package com.zoho.im.sdk.ui.utils.views

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatUtils
import com.zoho.im.sdk.R

class PopupMenu2(private val context: Context, private val menu: Menu, private val onClickAction: (Int) -> Unit) {


    init {
        createPopup()
    }

    private var popupWindow: PopupWindow? = null

    private fun createPopup() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent because the PopupWindow hosts it. WRAP_CONTENT is then applied
        // to the window itself below.
        val popupView: View = inflater.inflate(R.layout.layout_im_custom_popup_menu, null)
        val recyclerView: RecyclerView = popupView.findViewById(R.id.menuList)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = MenuAdapter(menu)
        recyclerView.adapter = adapter
        popupWindow = PopupWindow(recyclerView.context)
        popupWindow?.contentView = popupView
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable lets the window take key input, such as Back, while it is shown.
        popupWindow?.isFocusable = true
        popupWindow?.elevation = ChatUtils.dpToPx2(4f).toFloat()

        popupWindow?.setBackgroundDrawable(ContextCompat.getDrawable(popupWindow?.contentView?.context!!, R.drawable.bg_popup_menu))
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * The anchor argument is passed as the gravity of showAtLocation, and xOff and yOff are
     * offsets relative to that gravity within menuView's window.
     */
    fun show(menuView: View, xOff: Int, yOff: Int, anchor: Int) {
        popupWindow?.showAtLocation(menuView, anchor, xOff, yOff)
    }

    inner class MenuAdapter(private val menu: Menu)
        : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

        inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.menuIcon)
            val title: TextView = view.findViewById(R.id.menuTitle)
        }

        override fun getItemCount() = menu.size()

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            val item: MenuItem = menu.getItem(position)
            holder.icon.setImageDrawable(item.icon)
            // These two ids have their icon tint cleared, so their drawables show their own
            // colors.
            if (item.itemId == R.id.aiChat || item.itemId == R.id.suggestedReplyId) {
                holder.icon.imageTintList = null
            }
            holder.title.text = item.title
            // The callback receives the item id before the popup is dismissed.
            holder.itemView.setOnClickListener {
                onClickAction(item.itemId)
                popupWindow?.dismiss() // dismiss the menu
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_im_custom_popup_menu_item, parent, false)
            return MenuViewHolder(view)
        }
    }
}
