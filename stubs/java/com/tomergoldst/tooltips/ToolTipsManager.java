// Stand-in for tooltips (com.tomergoldst.android:tooltips). The served 1.0.6 lacks
// Builder.setTextAppearance and ToolTipsManager.dismissAll, which the code calls; this is the part
// of its API the code uses. A tip is a TextView added to the tip's root view, placed above or below
// its anchor and aligned with the anchor's left edge, centre or right edge.
package com.tomergoldst.tooltips;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;

public class ToolTipsManager {

    private final List<TextView> shown = new ArrayList<>();

    public View show(ToolTip tip) {
        if (tip.anchorView == null) {
            return null;
        }
        ViewGroup root = tip.rootView != null ? tip.rootView : (ViewGroup) tip.anchorView.getRootView();
        TextView view = new TextView(tip.context);
        if (tip.textAppearance != 0) {
            TextViewCompat.setTextAppearance(view, tip.textAppearance);
        }
        view.setText(tip.message);
        float density = tip.context.getResources().getDisplayMetrics().density;
        int padding = Math.round(8 * density);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tip.backgroundColor);
        background.setCornerRadius(6 * density);
        view.setBackground(background);
        view.setElevation(4 * density);
        view.setVisibility(View.INVISIBLE);
        view.setOnClickListener(v -> dismiss(view));
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shown.add(view);
        view.post(() -> place(view, tip, root));
        return view;
    }

    /** Moves the laid-out tip next to its anchor, kept inside the root. */
    private static void place(TextView view, ToolTip tip, ViewGroup root) {
        int[] anchor = new int[2];
        int[] origin = new int[2];
        tip.anchorView.getLocationOnScreen(anchor);
        root.getLocationOnScreen(origin);
        float anchorX = anchor[0] - origin[0];
        float anchorY = anchor[1] - origin[1];
        float x;
        if (tip.align == ToolTip.ALIGN_LEFT) {
            x = anchorX;
        } else if (tip.align == ToolTip.ALIGN_RIGHT) {
            x = anchorX + tip.anchorView.getWidth() - view.getWidth();
        } else {
            x = anchorX + (tip.anchorView.getWidth() - view.getWidth()) / 2f;
        }
        float y = tip.position == ToolTip.POSITION_ABOVE ? anchorY - view.getHeight()
                : anchorY + tip.anchorView.getHeight();
        view.setX(Math.max(0, Math.min(x, root.getWidth() - view.getWidth())));
        view.setY(Math.max(0, y));
        view.setVisibility(View.VISIBLE);
    }

    private void dismiss(TextView view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        shown.remove(view);
    }

    public void dismissAll() {
        for (TextView view : new ArrayList<>(shown)) {
            dismiss(view);
        }
    }
}
