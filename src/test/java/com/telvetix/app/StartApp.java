/*
 * Builds MainActivity on a 411x891 dp screen with native graphics and waits until the view model's
 * wallpaper list is non-empty. It then settles further so images can arrive. Next it walks the
 * decor view depth-first, printing every visible non-empty TextView. Finally it renders the whole
 * window into an ARGB_8888 bitmap and saves it as a PNG. The test fails if waitFor reports false
 * or if drawing or writing throws.
 */
package com.telvetix.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetix.app.activities.MainActivity;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: MainActivity under Robolectric with the catalogue stand-in serving; prints the Home tab, writes target/home.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Harness.setUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WallpaperViewModel vm = WallpaperViewModel.getInstance(controller.get().getApplication());
        if (!Harness.waitFor(() -> !vm.getWallpapers().getValue().isEmpty())) throw new AssertionError("catalogue not loaded");
        Harness.settle(3000); // the images load in the background
        View root = controller.get().getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, which the qualifiers fix. NATIVE
        // graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
