/*
 * Draws action buttons under a RecyclerView row as it is swiped left and routes taps to them.
 * While the row is dragged, onChildDraw builds the row's buttons once per adapter position and
 * caches them in buttons, then draws them in the uncovered strip and stores each button's bounds.
 * onSwiped marks the row as open. The touch listener then tests a finger lift against the stored
 * bounds and closes the row, so a tap only reaches a button that has already been drawn.
 */
package com.bridabex.goops.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a row to the left uncovers the buttons [instantiateUnderlayButton] gives for it; a tap
 * on an uncovered button runs its listener, a tap elsewhere closes the row.
 */
@SuppressLint("ClickableViewAccessibility")
abstract class SwipeHelper(private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    interface UnderlayButtonClickListener {
        fun onClick()
    }

    class UnderlayButton(
        private val context: Context,
        private val title: String,
        private val textSizeSp: Float,
        private val colorRes: Int,
        private val clickListener: UnderlayButtonClickListener
    ) {
        /**
         * Set by each draw and null before the first one, so handle returns false until the button
         * has been drawn.
         */
        internal var bounds: RectF? = null

        /**
         * Text width plus 16 dp of padding on each side; for example, 60 px of text at density 2
         * gives 60 + 64 = 124 px.
         */
        internal fun width(): Float = textPaint().measureText(title) + 2 * PADDING * context.resources.displayMetrics.density

        internal fun draw(canvas: Canvas, rect: RectF) {
            canvas.drawRect(rect, Paint().apply { color = ContextCompat.getColor(context, colorRes) })
            val text = textPaint()
            // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
            // vertically on the rect's middle.
            canvas.drawText(title, rect.centerX(), rect.centerY() - (text.descent() + text.ascent()) / 2, text)
            bounds = rect
        }

        internal fun handle(event: MotionEvent): Boolean {
            if (bounds?.contains(event.x, event.y) != true) return false
            clickListener.onClick()
            return true
        }

        private fun textPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            textSize = textSizeSp * context.resources.displayMetrics.scaledDensity
            textAlign = Paint.Align.CENTER
        }

        private companion object {
            const val PADDING = 16
        }
    }

    private var swipedPosition = RecyclerView.NO_POSITION
    private val buttons = HashMap<Int, List<UnderlayButton>>()

    init {
        // Only a finger lift while a row is open is handled here. That lift always closes the row,
        // and it returns true only when a button took it.
        recyclerView.setOnTouchListener { _, event ->
            if (swipedPosition == RecyclerView.NO_POSITION || event.action != MotionEvent.ACTION_UP) return@setOnTouchListener false
            val handled = buttons[swipedPosition]?.any { it.handle(event) } == true
            close()
            handled
        }
    }

    abstract fun instantiateUnderlayButton(position: Int): List<UnderlayButton>

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // A different open row is closed first, so at most one position keeps cached buttons.
        if (swipedPosition != position) close()
        swipedPosition = position
        buttons[position] = instantiateUnderlayButton(position)
    }

    /** A row stays open once it is swiped past its buttons' width. */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // Returns a fraction of the row width: 240 px of buttons on a 960 px row gives 0.25. The
        // coerceAtLeast keeps the divisor from being zero before layout.
        val width = buttons[viewHolder.adapterPosition]?.sumOf { it.width().toDouble() }?.toFloat()
            ?: instantiateUnderlayButton(viewHolder.adapterPosition).sumOf { it.width().toDouble() }.toFloat()
        return width / viewHolder.itemView.width.coerceAtLeast(1)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val position = viewHolder.adapterPosition
        var translation = dX
        if (position != RecyclerView.NO_POSITION && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            val rowButtons = buttons.getOrPut(position) { instantiateUnderlayButton(position) }
            val total = rowButtons.sumOf { it.width().toDouble() }.toFloat()
            // The row never slides past its buttons; dX of -500 with a total of 240 becomes -240.
            translation = dX.coerceAtLeast(-total)
            val item = viewHolder.itemView
            var right = item.right.toFloat()
            for (button in rowButtons) {
                // Each button takes its share of the uncovered strip, laid out from the right edge
                // leftward. At half the swipe (-120 of 240), a 124 px button is drawn 62 px wide.
                val left = right - button.width() * (-translation / total)
                button.draw(c, RectF(left, item.top.toFloat(), right, item.bottom.toFloat()))
                right = left
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translation, dY, actionState, isCurrentlyActive)
    }

    /**
     * State is cleared before notifyItemChanged, so the rebound row is drawn at rest without
     * buttons.
     */
    private fun close() {
        val position = swipedPosition
        swipedPosition = RecyclerView.NO_POSITION
        buttons.remove(position)
        if (position != RecyclerView.NO_POSITION) recyclerView.adapter?.notifyItemChanged(position)
    }
}
