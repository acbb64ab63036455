/*
 * Lists timer alarm sounds and marks the one currently saved as selected. Calling update replaces
 * the items and refreshes the list. Each row's bind picks its label from the sound type and
 * compares the saved sound name from SyncedUserDefaults with that row to decide whether to show
 * the check mark. Taps are reported to SelectTimerSoundListener, and the selection itself is not
 * changed here.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.utilities.SyncedUserDefaults
import com.bridabex.goops.viewmodel.SelectTimerSoundListViewModel
import com.bridabex.goops.views.fragments.timers.SelectTimerSoundListener

class SelectTimerSoundListAdapter(
    private val context: Context,
    val customSoundMap: Map<String, Int>,
    val listener: SelectTimerSoundListener
    ) : RecyclerView.Adapter<SelectTimerSoundListAdapter.TimerSoundViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until update is called.
     */
    private var items: List<SelectTimerSoundListViewModel.TimerSound> = listOf()

    fun update(items: List<SelectTimerSoundListViewModel.TimerSound>) {
        this.items = items
        // Triggers a full refresh with no per-item diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerSoundViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.row_timer_sound, parent, false)
        return TimerSoundViewHolder(v)
    }

    override fun onBindViewHolder(holder: TimerSoundViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class TimerSoundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("UseCompatLoadingForDrawables")
        fun bind(timerSound: SelectTimerSoundListViewModel.TimerSound) {
            itemView.findViewById<TextView>(R.id.name).text = when (timerSound.type) {
                SelectTimerSoundListViewModel.TimerSoundType.DEFAULT -> context.getString(R.string.file_default)
                SelectTimerSoundListViewModel.TimerSoundType.EXTERNAL -> context.getString(R.string.select_alarm_sound_from_device)
                else -> context.getString(R.string.alarm_, position.toString())
            }

            // A null or empty saved name means the default sound is in use.
            val savedFileName = SyncedUserDefaults.getString("USER_DEFAULTS_ALARM_SOUND")
            val isDefault = savedFileName.isNullOrEmpty()
            val selectCheckDrawable = R.drawable.ic_check_orange_small
            when (timerSound.type) {
                SelectTimerSoundListViewModel.TimerSoundType.DEFAULT -> {
                    // Setting the transparent color resource blanks the check without hiding the
                    // ImageView.
                    itemView.findViewById<ImageView>(R.id.soundFileSelectedCheck).setImageResource(
                        if (isDefault) selectCheckDrawable else android.R.color.transparent
                    )
                }
                SelectTimerSoundListViewModel.TimerSoundType.EXTERNAL -> {
                    itemView.findViewById<ImageView>(R.id.soundFileSelectedCheck).setImageResource(
                        if (isDefault || customSoundMap.containsKey(savedFileName)) android.R.color.transparent else selectCheckDrawable
                    )
                }
                SelectTimerSoundListViewModel.TimerSoundType.INTERNAL -> {
                    itemView.findViewById<ImageView>(R.id.soundFileSelectedCheck).setImageResource(
                        if (savedFileName != timerSound.entryName) android.R.color.transparent else selectCheckDrawable
                    )
                }
                else -> {}
            }

            itemView.setOnClickListener {
                // The tap is only reported: storing the choice and refreshing the list are left to
                // the listener.
                listener.didSelectTimerSound(timerSound)
            }
        }
    }
}
