/*
 * Static entry point to the Glide singleton. Each method forwards to the matching Glide call, and
 * the with overloads cast the returned request manager to GlideRequests so callers receive that
 * type.
 */
package com.telvetix.app.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.util.Preconditions;

@SuppressWarnings("deprecation")
public final class GlideApp {
  /**
   * Private constructor; the class is used only through its static methods.
   */
  private GlideApp() { } // prevents instantiation


  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  @NonNull
  public static Glide get(@NonNull Context context) {
    return Glide.get(context);
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // Uses "image_manager_disk_cache" as the folder name when none is given; the result may be
    // null.
    return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
  }

  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Holds the Glide class lock so overlapping init calls run one after another.
    synchronized (Glide.class) {
      Glide.init(context, builder);
    }
  }

  @Deprecated
  public static void init(Glide glide) {
    synchronized (Glide.class) {
      Glide.init(glide);
    }
  }

  public static boolean isInitialized() {
    return Glide.isInitialized();
  }

  public static void tearDown() {
    Glide.tearDown();
  }

  @NonNull
  @Deprecated
  public static GlideRequests with(@NonNull Activity activity) {
    // Loads through the application context, not the activity, so these requests are not tied to
    // that activity's lifecycle.
    return (GlideRequests) Glide.with(activity.getApplicationContext());
  }

  @NonNull
  @Deprecated
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    Context context = fragment.getActivity();
    // Fails early with this message when the fragment has no activity, before any load is started.
    Preconditions.checkNotNull(context,
        "You cannot start a load on a not yet attached View or a Fragment where getActivity() "
            + "returns null (which usually occurs when getActivity() is called before the Fragment "
            + "is attached or after the Fragment is destroyed).");
    return (GlideRequests) Glide.with(context.getApplicationContext());
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // Each cast assumes Glide returns a GlideRequests, the same as in the other overloads.
    return (GlideRequests) Glide.with(context);
  }

  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) Glide.with(view);
  }

  @NonNull
  public static GlideRequests with(@NonNull androidx.fragment.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }
}
