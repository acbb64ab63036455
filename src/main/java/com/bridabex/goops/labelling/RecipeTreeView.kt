/*
 * Shows a RecipeRoll's visible nodes in a vertical RecyclerView and forwards the adapter's click
 * and clear-selection events to a RecipeTreeListener. Construction inflates the layout and
 * schedules a one-shot layout callback that sizes the RecyclerView to parentView's height. setView
 * builds a RecipeAdapter and keeps both containers invisible. A later layout pass then sets the
 * height, computes the span count from the measured width and reveals them. All sizing happens in
 * global layout listeners that unregister themselves on their first call, because heights and
 * widths are only known after layout.
 */
package com.bridabex.goops.labelling

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.RecipeAdapter
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.utilities.TerminalSharedPreferences

class RecipeTreeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Used only to build the adapter in setView; the adapter receives visibleNodes, not the roll
     * itself.
     */
    private var recipeRoll: RecipeRoll? = null
    var recipeAdapter: RecipeAdapter? = null
    var recipeTreeListener: RecipeTreeListener? = null

    init {
        // The layout is inflated with this view as its root, so its views become children of this
        // LinearLayout and the findViewById calls search them.
        LayoutInflater.from(context).inflate(R.layout.fragment_recipe_view, this)
        val layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.nodeRecyclerView).layoutManager = layoutManager
        // Heights are 0 until layout has run, so the sizing waits in a listener.
        setParentRecyclerViewHeight()
    }

    interface RecipeTreeListener {
        fun onItemClicked(
            recipeNode: RecipeNode?,
            recipeItem: RecipeItem?,
            position: Int,
        )

        fun onClearSelection(
            recipeNode: RecipeNode?,
            recipeItem: RecipeItem?,
        )
    }

    fun setView(mRecipeRoll: RecipeRoll?) {
        // INVISIBLE, unlike GONE, still takes part in layout, so both views get real sizes before
        // handleRecyclerItemViewTextSize shows them.
        findViewById<LinearLayout?>(R.id.recipeParentView)?.also { it.visibility = View.INVISIBLE }
        findViewById<RecyclerView?>(R.id.nodeRecyclerView)?.also { it.visibility = View.INVISIBLE }

        recipeRoll = mRecipeRoll
        // The preference defaults to true when it has never been written, and the flag goes to
        // RecipeAdapter unchanged.
        val isPrimaryLanguageSelected: Boolean = TerminalSharedPreferences.getInstance(context)
            .getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        // A missing roll or node list gives a null adapter, which empties the RecyclerView; the
        // later safe calls on recipeAdapter are then skipped.
        if (recipeRoll == null || recipeRoll!!.visibleNodes == null) {
            recipeAdapter = null
        } else {
            recipeAdapter = RecipeAdapter(context, recipeRoll!!.visibleNodes!!, isPrimaryLanguageSelected)
        }
        findViewById<RecyclerView>(R.id.nodeRecyclerView)?.also { it.adapter = recipeAdapter }

        handleRecyclerItemViewTextSize()

        // recipeTreeListener is read when each event fires, so a listener assigned after setView,
        // as the fragment does, still receives events.
        recipeAdapter?.recipeSelectionListener = (object : RecipeAdapter.RecipeAdapterListener {
            override fun onItemClicked(recipeNode: RecipeNode?, recipeItem: RecipeItem?, position: Int) {
                recipeTreeListener?.onItemClicked(recipeNode, recipeItem, position)
            }

            override fun onClearSelection(recipeNode: RecipeNode?, recipeItem: RecipeItem?) {
                recipeTreeListener?.onClearSelection(recipeNode, recipeItem)
            }
        })
    }

    fun notifyDataSetChanged() {
        recipeAdapter?.notifyDataSetChanged()
    }

    fun notifyViewChanged() {
        // The new height takes effect on the next global layout pass, not right away; invalidate
        // only asks parentView to redraw.
        setRecyclerviewHeight()
        findViewById<RelativeLayout?>(R.id.parentView)?.invalidate()
    }

    private fun setRecyclerviewHeight() {
        findViewById<RelativeLayout?>(R.id.parentView)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Unregistering first makes the callback run once per registration, and each
                    // call to setRecyclerviewHeight adds a new listener.
                    findViewById<RelativeLayout?>(R.id.parentView)
                        ?.viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)

                    // Falls back to 0 when parentView is absent; unlike
                    // setParentRecyclerViewHeight, this also rebinds the adapter so the items pick
                    // up the new height.
                    val parentViewHeight = findViewById<RelativeLayout?>(R.id.parentView)?.height ?: 0
                    findViewById<RecyclerView?>(R.id.nodeRecyclerView)?.layoutParams?.apply {
                        height = parentViewHeight
                    }
                    recipeAdapter?.notifyDataSetChanged()
                }
            })
    }

    private fun setParentRecyclerViewHeight() {
        findViewById<RelativeLayout?>(R.id.parentView)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<RelativeLayout?>(R.id.parentView)
                        ?.viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)

                    val parentViewHeight = findViewById<RelativeLayout?>(R.id.parentView)?.height ?: 0
                    findViewById<RecyclerView?>(R.id.nodeRecyclerView)?.layoutParams?.apply {
                        height = parentViewHeight
                    }
                }
            })
    }

    // Number of item columns that fit in the given width, measured in dp
    private fun calculateSpanCount(width: Int) {
        // Example: if spacing comes out as 140 and density is 2.0, a width of 1080 px gives a
        // dpWidth of 540, and 540 / 140 truncates to a span count of 3.
        val spacing = (resources.getDimension(R.dimen.unit_140) /
                resources.displayMetrics.density).toInt()
        val dpWidth = (width / resources.displayMetrics.density).toInt()
        recipeAdapter?.setSpanCount(dpWidth / spacing)
        recipeAdapter?.notifyDataSetChanged()
    }

    private fun handleRecyclerItemViewTextSize() {
        findViewById<RecyclerView?>(R.id.nodeRecyclerView)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<RecyclerView?>(R.id.nodeRecyclerView)
                        ?.viewTreeObserver
                        ?.removeOnGlobalLayoutListener(this)
                    // Width falls back to 0 when the RecyclerView is missing, which gives a span
                    // count of 0.
                    val w = findViewById<RecyclerView?>(R.id.nodeRecyclerView)?.width ?: 0

                    val height = findViewById<RelativeLayout?>(R.id.parentView)?.height ?: 0
                    findViewById<RecyclerView?>(R.id.nodeRecyclerView)?.layoutParams?.apply {
                        this.height = height
                    }
                    // The span count is set after the height, and the containers become visible
                    // only after both, so items are not shown before the span count is in place.
                    calculateSpanCount(w)
                    findViewById<LinearLayout?>(R.id.recipeParentView)
                        ?.also { it.visibility = View.VISIBLE }
                    findViewById<RecyclerView?>(R.id.nodeRecyclerView)
                        ?.also { it.visibility = View.VISIBLE }
                }
            })
    }

    override fun onViewRemoved(child: View?) {
        // This runs for every child removed, including each child during the fragment's
        // removeAllViews, so resetRecycler can be called several times in one teardown.
        recipeAdapter?.resetRecycler()
        // The lookup uses a safe call because the RecyclerView may already be gone from this view
        // by the time a child is removed.
        findViewById<RecyclerView>(R.id.nodeRecyclerView)?.apply {
            adapter = null
        }
        super.onViewRemoved(child)
    }
}
