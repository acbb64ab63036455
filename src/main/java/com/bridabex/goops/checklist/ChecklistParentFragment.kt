package com.bridabex.goops.checklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bridabex.goops.R
import com.bridabex.goops.views.fragments.CheckListUserSessionListener

/**
 * The home graph's checklist destination (tile 5): holds the checklist screen, TaskMainFragment,
 * which shows the daily task list and the selected task's details.
 */
class ChecklistParentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.checklistParentContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(view.id, TaskMainFragment.newInstance().also {
                    // The host (SubOpsMainActivity) gives the screen its user session and toolbar buttons.
                    it.checkListUserSessionListener = activity as? CheckListUserSessionListener
                }, TaskMainFragment::class.java.simpleName)
                .commit()
        }
    }
}
