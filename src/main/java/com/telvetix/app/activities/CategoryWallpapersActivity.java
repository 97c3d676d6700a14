/*
 * Shows the wallpapers of one category by placing a CategoryWallpapersFragment, given the category
 * name from the launching intent, into the layout's fragment container. The content and the action
 * bar are painted with the current surface colour, and the up arrow leads back through the back
 * dispatcher.
 */
package com.telvetix.app.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvetix.app.R;
import com.telvetix.app.fragments.CategoryWallpapersFragment;
import com.telvetix.app.managers.ThemeColors;
import com.telvetix.app.utils.EdgeToEdgeUtils;

public class CategoryWallpapersActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wallpapers);
        EdgeToEdgeUtils.applyStableTopInset(findViewById(android.R.id.content));
        applyThemeUi();

        String categoryName = getIntent().getStringExtra("category_name");

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; replacing it again would throw away the restored fragment.
        if (savedInstanceState == null) {
            Fragment fragment = new CategoryWallpapersFragment();
            Bundle args = new Bundle();
            args.putString("category_name", categoryName);
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(categoryName + " Wallpapers");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void applyThemeUi() {
        int surface = ThemeColors.surface(this);
        findViewById(android.R.id.content).setBackgroundColor(surface);
        if (getSupportActionBar() != null) {
            // The action bar gets the same surface colour as the content, so it blends into the
            // page.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(surface));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sending up through the back dispatcher makes the arrow behave exactly like the system
        // back action.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
