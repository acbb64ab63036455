/*
 * Shows the list of timer sounds and passes taps to the view model, which records the choice. The
 * view model is built directly with the view, not kept by a provider, so it is made again each
 * time the view is created. The adapter reads its custom sounds and is then filled with its timer
 * sounds. A tap on the external entry goes to the view model first and then opens a picker of the
 * files in the public alarms folder; choosing one stores the file name under the alarm sound key
 * and redraws the list.
 */
package com.bridabex.goops.views.fragments.timers

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SelectTimerSoundListAdapter
import com.bridabex.goops.utilities.SyncedUserDefaults
import com.bridabex.goops.viewmodel.SelectTimerSoundListViewModel

/**
 * Lists the timer alarm sounds (default, the bundled ones, one from the device). A sound from the
 * device is a file of the public alarms folder, saved by its name, as the timer dialogs read it.
 */
class SelectTimerSoundFragment : Fragment(), SelectTimerSoundListener {

    private lateinit var viewModel: SelectTimerSoundListViewModel
    private lateinit var adapter: SelectTimerSoundListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_timer_sound, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = SelectTimerSoundListViewModel(requireContext())
        adapter = SelectTimerSoundListAdapter(requireContext(), viewModel.customSounds, this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        adapter.update(viewModel.timerSounds)
    }

    override fun didSelectTimerSound(timerSound: SelectTimerSoundListViewModel.TimerSound) {
        viewModel.timerSoundTapped(timerSound)
        if (timerSound.type == SelectTimerSoundListViewModel.TimerSoundType.EXTERNAL) {
            showDeviceSounds()
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    private fun showDeviceSounds() {
        val alarmsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS)
        // Folders are left out and the names are sorted; when the folder cannot be listed,
        // listFiles gives null and the dialog opens with no items.
        val names = alarmsPath.listFiles()?.filter { it.isFile }?.map { it.name }?.sorted() ?: listOf()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_alarm_sound_from_device)
            .setItems(names.toTypedArray()) { _, which ->
                SyncedUserDefaults.setString("USER_DEFAULTS_ALARM_SOUND", names[which])
                adapter.notifyDataSetChanged()
            }
            .show()
    }
}
