// Stand-in for header-decor (ca.barrenechea.header-decor): an ItemDecoration that leaves room above
// the first item of each header group and draws that group's header there; the header of the
// top group sticks to the top of the list until the next header pushes it away.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public static final long NO_HEADER_ID = -1L;

    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
    // Where each header was last drawn, by the adapter position it was drawn for.
    private final Map<Integer, Rect> drawnHeaders = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;

    @SuppressWarnings("rawtypes")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position) && showHeaderAboveItem(position)) {
            headerHeight = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    private boolean showHeaderAboveItem(int position) {
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    private boolean hasHeader(int position) {
        return adapter.getHeaderId(position) != NO_HEADER_ID;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            View header = holder.itemView;
            adapter.onBindHeaderViewHolder(holder, position);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(key, holder);
        }
        return holder;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        long previousHeaderId = NO_HEADER_ID;
        drawnHeaders.clear();
        for (int layoutPos = 0; layoutPos < parent.getChildCount(); layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION || !hasHeader(adapterPos)) {
                continue;
            }
            long headerId = adapter.getHeaderId(adapterPos);
            if (headerId == previousHeaderId) {
                continue;
            }
            previousHeaderId = headerId;
            // Only the top child and first items of a group get a header drawn.
            if (layoutPos != 0 && !showHeaderAboveItem(adapterPos)) {
                continue;
            }
            View header = getHeader(parent, adapterPos).itemView;
            int left = child.getLeft();
            int top = getHeaderTop(parent, child, header, adapterPos, layoutPos);
            drawnHeaders.put(adapterPos, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = header.getHeight();
        int top = (int) child.getY() - headerHeight;
        if (layoutPos == 0) {
            long currentId = adapter.getHeaderId(adapterPos);
            for (int i = 1; i < parent.getChildCount(); i++) {
                View next = parent.getChildAt(i);
                int nextPos = parent.getChildAdapterPosition(next);
                if (nextPos != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPos) != currentId) {
                    int offset = (int) next.getY() - (headerHeight + getHeader(parent, nextPos).itemView.getHeight());
                    if (offset < 0) {
                        return offset;
                    }
                    break;
                }
            }
            top = Math.max(0, top);
        }
        return top;
    }

    /**
     * The adapter position and view of the header drawn under the point; position -1 and no view
     * when there is none.
     */
    public Pair<Integer, View> findHeaderPositionUnder(int x, int y) {
        for (Map.Entry<Integer, Rect> entry : drawnHeaders.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                long headerId = adapter.getHeaderId(entry.getKey());
                RecyclerView.ViewHolder holder = headerCache.get(headerId);
                return new Pair<>(entry.getKey(), holder != null ? holder.itemView : null);
            }
        }
        return new Pair<>(-1, null);
    }
}
