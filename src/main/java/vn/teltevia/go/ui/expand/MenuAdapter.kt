/*
 * Flattens menus into the rows a RecyclerView shows and turns taps into local broadcasts. Each
 * Menu's isExpanded flag decides which subcategory rows appear, and each SubMenu's isSelected
 * decides which one is highlighted, so both states live in the model objects. Every change
 * rebuilds or redraws the whole list.
 */
package vn.teltevia.go.ui.expand

import android.content.Intent
import android.graphics.Typeface
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import vn.teltevia.go.R

/**
 * The drawer: a row per category, and under an expanded category a row per subcategory. A tap on
 * a category with subcategories expands or folds it; any other tap sends "show_api_url" (a
 * category row that carries an api_url) or "show_other", which MainActivity receives.
 */
class MenuAdapter(private val menus: List<Menu>) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /** The visible rows: a Menu or a SubMenu each. */
    private val rows = ArrayList<Any>()

    init {
        buildRows()
    }

    /**
     * Rebuilt from scratch each time; for example, A expanded with subs a1 and a2, plus B folded,
     * gives A, a1, a2, B.
     */
    private fun buildRows() {
        rows.clear()
        menus.forEach { menu ->
            rows.add(menu)
            if (menu.isExpanded) rows.addAll(menu.subMenus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return MenuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val row = rows[position]
        if (row is Menu) {
            holder.iconIv.visibility = View.VISIBLE
            holder.iconIv.setImageResource(row.icon)
            holder.nameTv.text = row.category.name
            holder.nameTv.setTypeface(null, Typeface.BOLD)
        } else if (row is SubMenu) {
            // INVISIBLE rather than GONE keeps the icon's space, so subcategory names sit after an
            // empty slot.
            holder.iconIv.visibility = View.INVISIBLE
            holder.nameTv.text = row.subCategory.name
            holder.nameTv.setTypeface(null, if (row.isSelected) Typeface.BOLD_ITALIC else Typeface.NORMAL)
        }
        // The listener captures this row, so a recycled holder gets a fresh listener on every
        // bind.
        holder.itemView.setOnClickListener { onRowClick(it, row) }
    }

    private fun onRowClick(view: View, row: Any) {
        val intent: Intent
        if (row is Menu) {
            // Toggling changes the row count, so rows is rebuilt and the whole list is redrawn
            // instead of notifying single positions.
            if (row.subMenus.isNotEmpty()) {
                row.isExpanded = !row.isExpanded
                buildRows()
                notifyDataSetChanged()
                return
            }
            // isEmpty treats null and "" alike, so both fall through to show_other with the
            // category id.
            if (!TextUtils.isEmpty(row.category.api_url)) {
                intent = Intent("show_api_url").putExtra("api_url", row.category.api_url)
            } else {
                intent = Intent("show_other").putExtra("categoryId", row.category.id)
            }
        } else {
            row as SubMenu
            // Compares by identity, not data-class equality, so only this exact SubMenu becomes
            // selected across all menus and every other one is cleared.
            menus.forEach { menu -> menu.subMenus.forEach { it.isSelected = it === row } }
            notifyDataSetChanged()
            intent = Intent("show_other").putExtra("categoryId", row.category.id)
                .putExtra("subId", row.subCategory.id)
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(view.context).sendBroadcast(intent)
    }

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconIv: ImageView = view.findViewById(R.id.iconIv)
        val nameTv: TextView = view.findViewById(R.id.nameTv)
    }
}
