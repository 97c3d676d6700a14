package com.telvetix.app.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telvetix.app.managers.ThemeColors;
import com.telvetix.app.managers.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;


/**
 * Every screen registers itself in LIVE so that one theme switch can rebuild all open screens. The
 * static fade fields carry the outgoing colour across the recreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Weak references keep the list from holding finished activities alive. onDestroy removes the
     * activity's own entry and any cleared ones.
     */
    private static final List<WeakReference<BaseActivity>> LIVE = new ArrayList<>();
    /**
     * Set only by switchTheme and cleared by the first onPostCreate of that same class, so the
     * fade plays once, on the switching screen.
     */
    private static Class<?> fadeOwner;
    private static int fadeFromColor;

    private int themeModeAtCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These run ahead of super.onCreate so that the window and the first inflation already use
        // the chosen palette.
        ThemeManager.setupEdgeToEdge(this);
        ThemeManager.applyColorTheme(this);
        super.onCreate(savedInstanceState);
        // Remembered so that onResume can tell when the mode was changed on another screen while
        // this one was in the background.
        themeModeAtCreate = ThemeManager.getThemeMode(this);
        LIVE.add(new WeakReference<>(this));
        // Freshly recreated onto the switched palette: show that old colour now and
        // let onPostCreate() fade it away, so a theme switch tints smoothly instead
        // of flashing the whole page across.
        if (fadeOwner == getClass()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(fadeFromColor));
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        // The theme may redefine the window/screen backgrounds in their own colours,
        // which can paint over the palette — repaint the content with the live surface.
        if (content != null) {
            content.setBackgroundColor(ThemeColors.surface(this));
            if (fadeOwner == getClass()) {
                fadeOwner = null;
                content.setAlpha(0f);
                content.animate().alpha(1f).setDuration(250).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LIVE.removeIf(ref -> ref.get() == null || ref.get() == this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme mode changed since this activity was created — rebuild to pick it up.
        if (ThemeManager.getThemeMode(this) != themeModeAtCreate) {
            recreate();
        }
    }

    /**
     * Switches the global theme. If the night mode changes, the system recreates
     * the activities itself; otherwise every other live activity and then this one
     * is recreated in place. The outgoing surface colour is remembered so the new
     * palette fades in on this screen.
     */
    public void switchTheme(int mode) {
        // Choosing the current mode does nothing and leaves the fade state untouched.
        if (ThemeManager.getThemeMode(this) == mode) {
            return;
        }
        boolean willRecreate = ThemeManager.willNightModeChange(this, mode);
        // Snapshot the outgoing surface before any page content is torn down, so
        // the new palette can be faded in rather than switched in place.
        fadeFromColor = ThemeColors.surface(this);
        fadeOwner = getClass();
        // Suppresses the slide so that the recreate shows only the colour fade.
        disableTransitionAnimation();
        ThemeManager.setTheme(this, mode);

        if (!willRecreate) {
            // The other screens are rebuilt first and this one last, so this screen's new instance
            // consumes the fade state.
            for (WeakReference<BaseActivity> ref : LIVE) {
                BaseActivity activity = ref.get();
                if (activity != null && activity != this) {
                    activity.recreate();
                }
            }
            recreate();
        }
    }

    @SuppressWarnings("deprecation")
    private void disableTransitionAnimation() {
        // From API 34, transitions are cleared per activity in both directions; older versions use
        // the deprecated single override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            clearOverrideActivityTransition(OVERRIDE_TRANSITION_OPEN);
            clearOverrideActivityTransition(OVERRIDE_TRANSITION_CLOSE);
        } else {
            overridePendingTransition(0, 0);
        }
    }
}
