/*
 * Fills a grid of home menu tiles from HomeGridItem entries. Each item's position number decides
 * its label and icon through ModuleManager, its activated state, its badge, its timer and whether
 * it is dimmed. Tap handling in ViewHolder follows the dimming rule: under a prep-only license,
 * every tile except position 1 goes to liteVersionMenuItemClicked. Other tiles reach onItemClick
 * only when they are licensed and comingSoon is false. An optional itemSize makes every tile
 * square.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.HomeGridItem
import com.bridabex.goops.manager.ModuleManager
import java.util.concurrent.TimeUnit

class HomeItemsGridLayoutAdapter(
    private val context: Context?,
    private val mData: ArrayList<HomeGridItem>,

    private val itemSize: Int?,
    private val mClickListener: ItemClickListener?
) : RecyclerView.Adapter<HomeItemsGridLayoutAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * This is read once at construction, so a later change to LicensingInfo.prepOnlyLicense only
     * affects adapters created afterwards.
     */
    private val liteVersion = LicensingInfo.prepOnlyLicense

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            mInflater.inflate(R.layout.row_home_items_menu, parent, false)
        )
    }

    // binds the data to the views in each row
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menuItem = mData[position]
        val menuItemPosition = menuItem.position
        holder.menuTextView.text = menuItemPosition?.let { ModuleManager.getModuleDisplayName(it) } ?: ""
        // The label is set first, so a tile without a position still shows an empty name. All the
        // later steps, sizing included, are skipped for such a tile or when there is no context.
        if (menuItemPosition == null || context == null) return
        itemSize?.also {
            val params = holder.mainView.layoutParams
            // Using one value for both height and width makes each tile square.
            params.height = itemSize
            params.width = itemSize
            holder.mainView.layoutParams = params
        }



        // Only positions 1, 5, 12 and 20 can be activated: 1 when any running time is set, 5 when
        // it is zero or more, and 12 and 20 when the badge count is positive.
        holder.itemView.isActivated = when (menuItem.position) {
            1 -> {
                menuItem.runningTimeInMilliseconds != null
            }
            5 -> {
                (menuItem.runningTimeInMilliseconds ?: -1) >= 0
            }
            12 -> {
                menuItem.badgeCount > 0
            }
            20 -> {
                menuItem.badgeCount > 0
            }
            else -> false
        }

        val iconDrawableWhite = menuItem.position?.let {
            ModuleManager.getModulePhoneHomeIcon(
                it
            )
        }
        iconDrawableWhite?.apply {
            holder.itemView.findViewById<ImageView>(R.id.menuImage)
                .setImageDrawable(iconDrawableWhite)
        }

        if (menuItem.badgeCount > 0) {
            holder.badgeCounter.text = menuItem.badgeCount.toString()
            holder.badgeCounter.visibility = View.VISIBLE
        } else {
            holder.badgeCounter.text = ""
            // INVISIBLE, unlike GONE, keeps the badge's space, so the tile layout does not shift.
            holder.badgeCounter.visibility = View.INVISIBLE
        }

        // -1 means there is no running time, and null is mapped to it.
        val runningTime = menuItem.runningTimeInMilliseconds ?: -1
        if (menuItemPosition == 5 && runningTime != -1L) {
            // Example: 5,400,000 ms is 90 minutes; toHours gives 1, and 90 - 60 leaves 30, so the
            // timer reads 01:30. Hours are not capped, so 1,500 minutes shows 25:00.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(runningTime)
            holder.timer.visibility = View.VISIBLE
            holder.timer.text = String.format(
                "%02d:%02d", TimeUnit.MINUTES.toHours(minutes),
                TimeUnit.MINUTES.toMinutes(minutes)
                        - TimeUnit.MINUTES.toHours(minutes) * 60
            )
        } else if (runningTime != -1L) {
            // This gives the same minute count as the branch above, by integer division.
            val minutes = runningTime / 1000 / 60
            holder.timer.visibility = View.VISIBLE
            holder.timer.text = String.format(
                "%02d:%02d", TimeUnit.MINUTES.toHours(minutes),
                TimeUnit.MINUTES.toMinutes(minutes)
                        - TimeUnit.MINUTES.toHours(minutes) * 60
            )
        } else {
            holder.timer.visibility = View.GONE
            holder.timer.text = ""
        }

        // A null comingSoon counts as available here.
        if (menuItem.comingSoon == true ||
            (liteVersion && menuItem.position != 1)
        ) {
            holder.menuImageView.alpha = 0.5f
        } else {
            holder.menuImageView.alpha = 1f
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return mData.size
    }

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int, menuItemAccuOpsPosition: Int)
        fun liteVersionMenuItemClicked()

    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val mainView: RelativeLayout
        val menuTextView: TextView
        val badgeCounter: TextView
        val timer: TextView
        val menuImageView: ImageView

        override fun onClick(view: View?) {
            // adapterPosition is NO_POSITION (-1) while the adapter is updating, so the tap is
            // ignored in that case.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val menuItem = mData[adapterPosition]
            val menuItemPosition = menuItem.position


            // This check comes first, so under a prep-only license the licensed and comingSoon
            // flags are never read for other tiles.
            if (liteVersion && (menuItemPosition != 1)) {
                mClickListener?.liteVersionMenuItemClicked()
            } else if (menuItemPosition == null || mData[adapterPosition].licensed
                != true
            ) {
                 //do nothing
            } else if (mData[adapterPosition].comingSoon ==
                false
            ) {
                mClickListener?.onItemClick(view, adapterPosition, menuItemPosition)
            }

        }

        init {
            mainView = itemView.findViewById(R.id.mainView)
            menuTextView = itemView.findViewById(R.id.menuText)
            badgeCounter = itemView.findViewById(R.id.badgeCounter)
            timer = itemView.findViewById(R.id.timer)
            menuImageView = itemView.findViewById(R.id.menuImage)

            // The holder handles its own taps, so one listener per holder serves whichever item is
            // bound to it.
            itemView.setOnClickListener(this)
        }
    }

}
