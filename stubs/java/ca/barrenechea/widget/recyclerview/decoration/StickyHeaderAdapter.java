// Stand-in for header-decor (ca.barrenechea.header-decor): the adapter side of sticky headers.
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** Items with the same id share one header; StickyHeaderDecoration.NO_HEADER_ID means none. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
