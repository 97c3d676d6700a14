/*
 * Binds the changelog dialog layout, whose root must be a MaterialCardView, and exposes its close
 * button. inflate builds the layout, optionally attaches it to parent, then calls bind, which
 * looks up btnClose and throws a NullPointerException naming the id if it is absent.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;

import androidx.viewbinding.ViewBindings;

public final class DialogChangelogBinding {

  private final MaterialCardView rootView;

  public final MaterialButton btnClose;

  private DialogChangelogBinding(MaterialCardView rootView, MaterialButton btnClose) {
    this.rootView = rootView;
    this.btnClose = btnClose;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static DialogChangelogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogChangelogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_changelog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single required view, the labeled block either returns after one lookup or falls
   * through to the exception.
   */
  public static DialogChangelogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      MaterialButton btnClose = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new DialogChangelogBinding((MaterialCardView) rootView, btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
