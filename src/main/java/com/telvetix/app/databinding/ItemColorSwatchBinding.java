/*
 * Turns the item_color_swatch layout into a holder with its MaterialCardView root and the single
 * TextView inside it. bind either returns a holder whose hexText is set or throws an exception
 * naming the missing ID.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;

public final class ItemColorSwatchBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView hexText;

  /**
   * Private, so holders are created only by bind, after the lookup succeeded.
   */
  private ItemColorSwatchBinding(@NonNull MaterialCardView rootView, @NonNull TextView hexText) {
    this.rootView = rootView;
    this.hexText = hexText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorSwatchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the card's layout attributes in the XML produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorSwatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_color_swatch, parent, false);
    // Added only after inflation, so the inflater returns the card itself. parent must not be null
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorSwatchBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, breaks out with its ID for the error below.
    int id;
    // There is one lookup, so this block either builds the holder or breaks with the hexText ID.
    missingId: {
      id = R.id.hexText;
      TextView hexText = ViewBindings.findChildViewById(rootView, id);
      if (hexText == null) {
        break missingId;
      }

      // The root is not checked until this cast, which throws ClassCastException for any root that
      // is not a MaterialCardView.
      return new ItemColorSwatchBinding((MaterialCardView) rootView, hexText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
