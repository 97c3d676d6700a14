/*
 * Builds the settings screen: four theme rows that switch the app theme and show the active one,
 * plus rows and icons that open web pages, an email draft, a store listing and a changelog dialog.
 * onCreate inflates the layout, then setupThemeOptions binds the theme rows and paints their state
 * once through updateThemeSelection and setThemeChip, and setupLinks attaches the other click
 * handlers. The four row fields are filled in setupThemeOptions and read by updateThemeSelection,
 * so setup must run before any repaint. Theme changes themselves go to switchTheme from the base
 * activity.
 */
package com.telvetix.app.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetix.app.R;
import com.telvetix.app.managers.ThemeManager;
import com.telvetix.app.utils.EdgeToEdgeUtils;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.color.MaterialColors;

public class SettingsActivity extends BaseActivity {

    private LinearLayout themeLight;
    private LinearLayout themeDark;
    private LinearLayout themeSystem;
    private LinearLayout themeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        EdgeToEdgeUtils.applySystemBarInsets(findViewById(R.id.settingsScroll));

        // Routing through the dispatcher makes the back icon act like the system back action,
        // including any registered back callbacks.
        findViewById(R.id.backIcon).setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        setupThemeOptions();
        // android.R.id.content is the root holding the inflated layout, so every row id is
        // searched inside it.
        setupLinks(findViewById(android.R.id.content));

    }


    private void setupThemeOptions() {
        themeLight = findViewById(R.id.themeLight);
        themeDark = findViewById(R.id.themeDark);
        themeSystem = findViewById(R.id.themeSystem);
        themeColor = findViewById(R.id.themeColor);

        themeLight.setOnClickListener(v -> selectTheme(ThemeManager.THEME_LIGHT));
        themeDark.setOnClickListener(v -> selectTheme(ThemeManager.THEME_DARK));
        themeSystem.setOnClickListener(v -> selectTheme(ThemeManager.THEME_SYSTEM));
        themeColor.setOnClickListener(v -> selectTheme(ThemeManager.THEME_COLOR));

        // The chips are painted only here, so after selectTheme they show the new mode only when
        // setup runs again in onCreate.
        updateThemeSelection();
    }

    private void selectTheme(int themeMode) {
        // The chosen ThemeManager constant goes straight to switchTheme; no highlight changes
        // here.
        switchTheme(themeMode);
    }

    private void updateThemeSelection() {
        // One chip is highlighted when the stored mode equals one of the four constants; for any
        // other value all four are drawn unselected.
        int current = ThemeManager.getThemeMode(this);
        // Masking with 0xFFFFFF drops the alpha byte before formatting, so parseColor in
        // setThemeChip yields an opaque color: 0x80112233 becomes "#112233" and parses back as
        // 0xFF112233.
        setThemeChip(themeLight, R.id.themeLightIcon, current == ThemeManager.THEME_LIGHT, String.format("#%06X", (0xFFFFFF & getColor(R.color.theme_light_accent))));
        setThemeChip(themeDark, R.id.themeDarkIcon, current == ThemeManager.THEME_DARK, String.format("#%06X", (0xFFFFFF & getColor(R.color.theme_dark_accent))));
        setThemeChip(themeSystem, R.id.themeSystemIcon, current == ThemeManager.THEME_SYSTEM, String.format("#%06X", (0xFFFFFF & getColor(R.color.theme_system_accent))));
        setThemeChip(themeColor, R.id.themeColorIcon, current == ThemeManager.THEME_COLOR, String.format("#%06X", (0xFFFFFF & getColor(R.color.theme_color_accent))));
    }

    private void setThemeChip(LinearLayout layout, int iconId, boolean selected, String selectedColor) {
        if (selected) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setColor(Color.parseColor(selectedColor));
            // The radius is 16 dp converted to pixels; at density 2.0 that is 32 px.
            bg.setCornerRadius(16 * getResources().getDisplayMetrics().density);
            layout.setBackground(bg);
            ((ImageView) layout.findViewById(iconId)).setColorFilter(Color.WHITE);
            // Only direct TextView children are recolored; text nested deeper in the row keeps its
            // color.
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(Color.WHITE);
                }
            }
        } else {
            // Restores the option background and clears the white icon tint from the selected
            // branch, so a row can toggle either way.
            layout.setBackgroundResource(R.drawable.bg_theme_option);
            ((ImageView) layout.findViewById(iconId)).clearColorFilter();
            int color = getColor(R.color.theme_option_text);
            // Takes themeOptionText from the current theme, falling back to the theme_option_text
            // color when the attribute does not resolve.
            color = MaterialColors.getColor(this, R.attr.themeOptionText, color);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }

    private void setupLinks(View contentView) {
        contentView.findViewById(R.id.privacyRow).setOnClickListener(v -> openUrl("https://raw.githack.com/sampledev/policies/main/telvetix/Privacy_Policy.html"));
        contentView.findViewById(R.id.termsRow).setOnClickListener(v -> openUrl("https://raw.githack.com/sampledev/policies/main/telvetix/Terms_Conditions.html"));
        contentView.findViewById(R.id.changelogRow).setOnClickListener(v -> showChangelogDialog());
        contentView.findViewById(R.id.xIcon).setOnClickListener(v -> openUrl("https://www.x.com/samplegallery"));
        contentView.findViewById(R.id.instagramIcon).setOnClickListener(v -> openUrl("https://www.instagram.com/samplegallery"));
        // This row is looked up on the activity rather than on contentView; both search the same
        // content tree here.
        findViewById(R.id.feedbackRow).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits handlers to email apps and the extras prefill
            // subject and body; with no such app the catch shows a short toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:sampledev@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Wallpaper Store Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nI would like to share the following feedback:\n\n");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SettingsActivity.this, "No email app found.", Toast.LENGTH_SHORT).show();
            }
        });
        contentView.findViewById(R.id.rateRow).setOnClickListener(v -> {
            String packageName = v.getContext().getPackageName();
            try {
                // The market scheme is tried first so an installed store app opens this package's
                // listing; only if nothing handles it does the catch retry with the web address.
                // Both attempts start from the view's context with FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no app can handle the market link, open the web version in the browser instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });
        contentView.findViewById(R.id.moreAppsRow).setOnClickListener(v -> openUrl("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en-US"));
    }

    private void showChangelogDialog() {
        View changelogView = getLayoutInflater().inflate(R.layout.dialog_changelog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(changelogView);
        Dialog dialog = builder.create();
        // The window is adjusted after show(), once the dialog has set up its window.
        dialog.show();
        changelogView.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.dismiss());
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 90% of the screen width in pixels; on a 1080 px wide display that is 972
            // px.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    private void openUrl(String url) {
        // Starts an ACTION_VIEW intent from this activity, so the system picks the app that
        // handles the parsed URI's scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
