/*
 * Hosts a RecipeTreeView inside a fragment and passes its selection callbacks upward with the
 * RecipeRoll attached. A caller builds it through newInstance, which stores the roll and listener
 * in fields. onCreateView inflates the layout, then onViewCreated hands the roll to the tree view
 * and installs a bridge listener. The notify methods pass refresh requests down to the tree view.
 * The teardown callbacks drop the roll and listener, detach the RecyclerView adapter and clear the
 * tree's children.
 */
package com.bridabex.goops.labelling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll

class RecipeRollFragment : Fragment() {
    /**
     * The bridge listener reads this when a click happens, so once teardown sets it to null,
     * forwarded callbacks carry a null roll.
     */
    var recipeRoll: RecipeRoll? = null
    var recipeRollListener: RecipeRollListener? = null

    interface RecipeRollListener {
        fun onItemClicked(
            recipeRoll: RecipeRoll?,
            recipeNode: RecipeNode?,
            recipeItem: RecipeItem?,
            position: Int,
        )
        fun onClearSelection(
            recipeRoll: RecipeRoll?,
            recipeNode: RecipeNode?,
            recipeItem: RecipeItem?,
        )
    }

    /**
     * requireView is valid here because onResume comes after onViewCreated, so each return to the
     * foreground rebinds the adapter's items.
     */
    override fun onResume() {
        super.onResume()
        (requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView))?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(
            recipeRoll: RecipeRoll,
            recipeRollListener: RecipeRollListener?,
        ): RecipeRollFragment {
            // The roll and listener live only in fields, not in arguments, so an instance the
            // system recreates with the no-arg constructor has both null and displayView skips
            // setView.
            val fragment = RecipeRollFragment()
            fragment.recipeRoll = recipeRoll
            fragment.recipeRollListener = recipeRollListener
            return fragment
        }
    }

    private fun displayView() {
        // setView runs only when the roll has visibleNodes; otherwise the tree keeps whatever
        // adapter it had, but the listener below is still installed.
        if (recipeRoll != null) {
            if (recipeRoll!!.visibleNodes != null) {
                (requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView))?.setView(
                    recipeRoll
                )
            }
        }
        // This lookup has no null check, so the inflated layout must contain recipeTreeView or
        // this line throws.
        requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView).recipeTreeListener =
            object : RecipeTreeView.RecipeTreeListener {
                override fun onItemClicked(
                    recipeNode: RecipeNode?,
                    recipeItem: RecipeItem?,
                    position: Int
                ) {
                    recipeRollListener?.onItemClicked(
                        recipeRoll,
                        recipeNode,
                        recipeItem,
                        position
                    )
                }

                override fun onClearSelection(recipeNode: RecipeNode?, recipeItem: RecipeItem?) {
                    recipeRollListener?.onClearSelection(
                        recipeRoll,
                        recipeNode,
                        recipeItem
                    )
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        displayView()
    }

    /**
     * requireView throws IllegalStateException if this is called before onCreateView or after
     * onDestroyView; the same holds for notifyViewChanged.
     */
    fun notifyDataSetChanged() {
        requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView)
            .notifyDataSetChanged()
    }

    fun notifyViewChanged() {
        requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView)
            .notifyViewChanged()
    }

    /**
     * fragment_recipe_node must include a RecipeTreeView with id recipeTreeView, because
     * displayView and the notify methods look it up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_recipe_node, container, false)
    }

    override fun onDetach() {
        recipeRoll = null
        // The view has already been destroyed by the time the fragment detaches
        view?.findViewById<RecipeTreeView>(R.id.recipeTreeView)
            ?.findViewById<RecyclerView>(R.id.nodeRecyclerView)?.also {
                it.adapter = null
            }
        view?.findViewById<RecipeTreeView>(R.id.recipeTreeView)
            ?.removeAllViews()
        recipeRollListener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        recipeRoll = null
        requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView)
            ?.findViewById<RecyclerView>(R.id.nodeRecyclerView)?.also {
                it.adapter = null
            }
        // Removing the children makes RecipeTreeView.onViewRemoved run once per child, which
        // resets the adapter and clears the RecyclerView's adapter again.
        requireView().findViewById<RecipeTreeView>(R.id.recipeTreeView)
            ?.removeAllViews()
        recipeRollListener = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        recipeRoll = null
        // getView returns null after onDestroyView, so these safe calls normally do nothing here
        // and only the field resets take effect.
        view?.findViewById<RecipeTreeView>(R.id.recipeTreeView)
            ?.findViewById<RecyclerView>(R.id.nodeRecyclerView)?.also {
                it.adapter = null
            }
        view?.findViewById<RecipeTreeView>(R.id.recipeTreeView)
            ?.removeAllViews()
        recipeRollListener = null
        super.onDestroy()
    }
}
