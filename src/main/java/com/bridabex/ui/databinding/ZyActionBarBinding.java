/*
 * Wraps an inflated action bar layout, holding typed references to its root RelativeLayout and its
 * left, middle and right LinearLayout containers. inflate builds the view tree from the
 * zy_action_bar layout, optionally adds it to a parent, then passes the root to bind. bind finds
 * each container by id and throws a NullPointerException naming the first id it cannot find.
 */
package com.bridabex.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.bridabex.ui.R;

public final class ZyActionBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout leftItems;

  @NonNull
  public final LinearLayout middleItems;

  /**
   * The same object as the root view, since bind casts rootView for both fields.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final LinearLayout rightItems;

  private ZyActionBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout leftItems,
      @NonNull LinearLayout middleItems, @NonNull RelativeLayout parent,
      @NonNull LinearLayout rightItems) {
    this.rootView = rootView;
    this.leftItems = leftItems;
    this.middleItems = middleItems;
    this.parent = parent;
    this.rightItems = rightItems;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZyActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent; it is added by
    // hand afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.zy_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZyActionBarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // A break jumps past the return to the throw below, so only a complete set of lookups returns
    // from inside this block.
    missingId: {
      id = R.id.leftItems;
      LinearLayout leftItems = ViewBindings.findChildViewById(rootView, id);
      if (leftItems == null) {
        break missingId;
      }

      id = R.id.middleItems;
      LinearLayout middleItems = ViewBindings.findChildViewById(rootView, id);
      if (middleItems == null) {
        break missingId;
      }

      // The root itself serves as parent; the cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.rightItems;
      LinearLayout rightItems = ViewBindings.findChildViewById(rootView, id);
      if (rightItems == null) {
        break missingId;
      }

      return new ZyActionBarBinding((RelativeLayout) rootView, leftItems, middleItems, parent,
          rightItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
