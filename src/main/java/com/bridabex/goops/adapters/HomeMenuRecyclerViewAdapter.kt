/*
 * Shows up to fourteen home menu modules as icon tiles, choosing one or two rows from the item
 * count. rowCount and itemsPerRow drive both the row layout inflated in onCreateViewHolder and the
 * layout manager from getBestLayoutManager, so both follow the same item count. Binding sets the
 * icon, name, badge, an HH:MM timer and the activated state for each module position. It also
 * wires clicks that pass the automatic-date check and the shared itemsClickable gate before
 * reaching MenuButtonClicked.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.MenuHomeModel
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.ModuleManager
import com.bridabex.goops.utilities.SizeMetricsUtil
import com.bridabex.goops.utilities.SpanningLinearLayoutManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.toPx
import kotlinx.android.synthetic.main.row_home_menu.view.*
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class HomeMenuRecyclerViewAdapter(private var context: Context, private var menuItems: ArrayList<MenuHomeModel>?, private var menuButtonClicked: MenuButtonClicked, private val runningTimeInMinutes: Long): RecyclerView.Adapter<HomeMenuRecyclerViewAdapter.HomeMenuRecyclerViewHolder>() {
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read once at construction, so tiles reflect a license change only with a new adapter.
     */
    private var liteVersion = LicensingInfo.getPrepOnlyLicense()
    /**
     * Shared by all tiles: the first accepted click sets it false, and later clicks are ignored
     * until a caller sets it back to true.
     */
    var itemsClickable = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMenuRecyclerViewHolder {
        val   view : View
        view = if (rowCount <= 1)
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.row_home_menu, parent, false)
        else
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.row_home_menu_small, parent, false)
        val aspectRatio = SizeMetricsUtil.getScreenAspectRatio(context)
        // Screens with an aspect ratio under 1.5 get a margin of 32 on each side, wider screens
        // 64.
        var horizontalMargin = if (aspectRatio < 1.5) 32 else 64
        // The width uses the longer screen side, so seven tiles fit across in either orientation
        // once both side margins are removed.
        view.layoutParams.width =
            (Math.max(
                SizeMetricsUtil.getScreenWidth(context),
                SizeMetricsUtil.getScreenHeight(context)
            ) - toPx(horizontalMargin * 2)) / 7

        return HomeMenuRecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Caps the count at 14, which is two rows of seven; menu items past the fourteenth are
        // never shown.
        return if ((menuItems?.size ?: 0) > 14 ) 14 else menuItems?.size ?: 0
    }

    override fun onBindViewHolder(holder: HomeMenuRecyclerViewHolder, position: Int) {
        val menuItem = menuItems?.get(position)
        // Reset here because a recycled holder may have been disabled by an earlier click.
        holder.itemView.isEnabled = true
        // Position 5 counts as active when runningTimeInMinutes is 0 or more; -1 marks that there
        // is no running time.
        holder.itemView.isActivated = when (menuItem?.menuPosition) {
            1 -> menuItem.runningTimeInMilliseconds != null
            12 -> menuItem.badgeCount > 0
            20 -> menuItem.badgeCount > 0
            5 -> runningTimeInMinutes >= 0
            else -> false
        }
        menuItem?.let { ModuleManager.getModuleHomeIcon(it.menuPosition) }?.let { holder.itemView.menuImage.setImageDrawable(it) }
        if (menuItem != null) {
            if (menuItem.badgeCount > 0) {
                holder.itemView.badgeCounter.text = menuItem.badgeCount.toString()
                holder.itemView.badgeCounter.visibility = View.VISIBLE
            } else {
                holder.itemView.badgeCounter.text = ""
                // INVISIBLE rather than GONE keeps the badge's layout space, so the tile layout
                // does not shift.
                holder.itemView.badgeCounter.visibility = View.INVISIBLE
            }
        }

        val menuText = menuItem?.let { ModuleManager.getModuleDisplayName(it.menuPosition) } ?: ""
        if (menuItem?.menuPosition == 5 && runningTimeInMinutes != -1L) {
            // Shows hours and the remaining minutes: 135 minutes shows as 02:15.
            holder.itemView.timer.text = String.format(
                LocaleManager.getLocale(),
                "%02d:%02d",
                TimeUnit.MINUTES.toHours(runningTimeInMinutes),
                TimeUnit.MINUTES.toMinutes(runningTimeInMinutes) - TimeUnit.MINUTES.toHours(runningTimeInMinutes) * 60
            )
        } else if (menuItem?.runningTimeInMilliseconds != null) {
            // Milliseconds become whole minutes and the seconds are dropped: 5,400,000 ms is 90
            // minutes and shows as 01:30.
            val runningTime = menuItem.runningTimeInMilliseconds!! / 60000
            holder.itemView.timer.text = String.format(
                "%02d:%02d",
                TimeUnit.MINUTES.toHours(runningTime),
                TimeUnit.MINUTES.toMinutes(runningTime) - TimeUnit.MINUTES.toHours(runningTime) * 60
            )
        } else {
            holder.itemView.timer.text = ""
        }
        holder.itemView.menuText.text = menuText

        // In the lite version every position except 1 is dimmed and opens the lite prompt. Items
        // that are only comingSoon are dimmed and have no click listener.
        if ((menuItem?.comingSoon == true) || (liteVersion && menuItem?.menuPosition != 1)) {
            holder.itemView.menuImage.alpha = 0.5F
            if (liteVersion && menuItem?.menuPosition != 1) {
                holder.itemView.setOnClickListener {
                    menuButtonClicked?.liteVersionMenuItemClicked()
                }
            } else {
                // Clears any listener left from an earlier binding of this recycled view.
                holder.itemView.setOnClickListener(null)
            }
        } else{
            holder.itemView.menuImage.alpha = 1.0F

            holder.itemView.setOnClickListener {
                // The date check comes first, so with automatic date off every tap shows the
                // dialog, even after itemsClickable was cleared.
                if (Utilities.isAutomaticDateEnabled(context)) {
                    if (itemsClickable) {
                        // Unlicensed items pass the gate but do nothing and leave itemsClickable
                        // true.
                        if (menuItem?.licensed == true && menuItem.comingSoon == false) {
                            menuButtonClicked.onMenuClicked(menuItem)
                            holder?.itemView?.isEnabled = false
                            itemsClickable = false
                        }
                    }
                } else
                    menuButtonClicked.showAutomaticDateDialog()
            }
        }
    }

    class HomeMenuRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface MenuButtonClicked {
        fun onMenuClicked(menuHomeModel: MenuHomeModel)
        fun liteVersionMenuItemClicked()
        fun showAutomaticDateDialog()
    }

    val rowCount: Int
        get() {
            // 1 to 7 items give one row and 8 to 14 give two; an empty list gives 0.
            return Math.min(2, ceil(itemCount / 7.0).toInt())
        }
    val itemsPerRow: Int
        get() {
            // 8 to 10 items use 5 columns, so 10 items fill two rows of five.
            return when {
                itemCount <= 7 -> itemCount
                itemCount <= 10 -> 5
                else -> 7
            }
        }

    /**
     * Returns a grid with itemsPerRow spans when there are two rows, and otherwise a horizontal
     * spanning list.
     */
    fun getBestLayoutManager(): LinearLayoutManager? {
        return if (rowCount > 1) GridLayoutManager(context, itemsPerRow, LinearLayoutManager.VERTICAL, false)
            as LinearLayoutManager else SpanningLinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
    }

    companion object
}
