/*
 * Gives typed access to the activity_settings layout, whose root is a ScrollView, with one public
 * field per view looked up by id: rows, icons, titles, subtitles and theme-named entries. inflate
 * creates the tree unattached, optionally adds it to a parent and then calls bind. bind finds each
 * view in alphabetical field order and casts it to its declared type. It then hands the full set
 * to the private constructor, or throws naming the first id it could not find. The root is held
 * twice, as rootView and as settingsScroll.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetix.app.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding {
    /**
     * This is the same ScrollView as settingsScroll, because bind passes the cast root for both
     * parameters.
     */
    private final ScrollView rootView;

    /**
     * Each public field is assigned once in the constructor and never refreshed. It keeps pointing
     * at the view found at bind time, even if that view is later removed from the tree.
     */
    public final TextView appVersion;

    public final ImageView appVersionIcon;

    public final LinearLayout appVersionRow;

    public final ImageView backIcon;

    public final TextView changelog;

    public final ImageView changelogIcon;

    public final LinearLayout changelogRow;

    public final LinearLayout devCredit;

    public final TextView devName;

    public final LinearLayout feedbackRow;

    public final LinearLayout followUsRow;

    public final LinearLayout infoContainer;

    public final LinearLayout infoSection;

    public final TextView infoTitle;

    public final ImageView instagramIcon;

    public final ImageView moreAppsIcon;

    public final LinearLayout moreAppsRow;

    public final TextView privacyPolicy;

    public final ImageView privacyPolicyIcon;

    public final LinearLayout privacyRow;

    public final TextView rateApp;

    public final ImageView rateIcon;

    public final LinearLayout rateRow;

    /**
     * Unlike the other fields, this one is not found by id but is the root itself, so callers can
     * use either this field or getRoot.
     */
    public final ScrollView settingsScroll;

    public final LinearLayout settingsSection;

    public final TextView settingsTitle;

    public final LinearLayout socialSection;

    public final TextView socialSubtitle;

    public final TextView socialTitle;

    public final ImageView termsIcon;

    public final LinearLayout termsRow;

    public final LinearLayout themeColor;

    public final ImageView themeColorIcon;

    public final LinearLayout themeDark;

    public final ImageView themeDarkIcon;

    public final LinearLayout themeLight;

    public final ImageView themeLightIcon;

    public final LinearLayout themeOptionsContainer;

    public final LinearLayout themeSection;

    public final TextView themeSubtitle;

    public final LinearLayout themeSystem;

    public final ImageView themeSystemIcon;

    public final TextView themeTitle;

    /**
     * This is last in declaration order and therefore the last lookup in bind. A layout missing
     * only this view still runs every earlier lookup before failing.
     */
    public final ImageView xIcon;

    /**
     * The constructor is private, so instances come only from bind, which calls it after every
     * lookup has succeeded. Parameters follow field order, and many share a type (TextView,
     * ImageView, LinearLayout), so a swapped pair would still compile and wire the wrong views.
     */
    private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull TextView appVersion,
            @NonNull ImageView appVersionIcon, @NonNull LinearLayout appVersionRow,
            @NonNull ImageView backIcon, @NonNull TextView changelog,
            @NonNull ImageView changelogIcon, @NonNull LinearLayout changelogRow,
            @NonNull LinearLayout devCredit, @NonNull TextView devName,
            @NonNull LinearLayout feedbackRow, @NonNull LinearLayout followUsRow,
            @NonNull LinearLayout infoContainer, @NonNull LinearLayout infoSection,
            @NonNull TextView infoTitle, @NonNull ImageView instagramIcon,
            @NonNull ImageView moreAppsIcon, @NonNull LinearLayout moreAppsRow,
            @NonNull TextView privacyPolicy, @NonNull ImageView privacyPolicyIcon,
            @NonNull LinearLayout privacyRow, @NonNull TextView rateApp, @NonNull ImageView rateIcon,
            @NonNull LinearLayout rateRow, @NonNull ScrollView settingsScroll,
            @NonNull LinearLayout settingsSection, @NonNull TextView settingsTitle,
            @NonNull LinearLayout socialSection, @NonNull TextView socialSubtitle,
            @NonNull TextView socialTitle, @NonNull ImageView termsIcon,
            @NonNull LinearLayout termsRow, @NonNull LinearLayout themeColor,
            @NonNull ImageView themeColorIcon, @NonNull LinearLayout themeDark,
            @NonNull ImageView themeDarkIcon, @NonNull LinearLayout themeLight,
            @NonNull ImageView themeLightIcon, @NonNull LinearLayout themeOptionsContainer,
            @NonNull LinearLayout themeSection, @NonNull TextView themeSubtitle,
            @NonNull LinearLayout themeSystem, @NonNull ImageView themeSystemIcon,
            @NonNull TextView themeTitle, @NonNull ImageView xIcon) {
        this.rootView = rootView;
        this.appVersion = appVersion;
        this.appVersionIcon = appVersionIcon;
        // These assignments only copy references; no view is inspected or changed during
        // construction.
        this.appVersionRow = appVersionRow;
        this.backIcon = backIcon;
        this.changelog = changelog;
        this.changelogIcon = changelogIcon;
        this.changelogRow = changelogRow;
        this.devCredit = devCredit;
        this.devName = devName;
        this.feedbackRow = feedbackRow;
        this.followUsRow = followUsRow;
        this.infoContainer = infoContainer;
        this.infoSection = infoSection;
        this.infoTitle = infoTitle;
        this.instagramIcon = instagramIcon;
        this.moreAppsIcon = moreAppsIcon;
        this.moreAppsRow = moreAppsRow;
        this.privacyPolicy = privacyPolicy;
        this.privacyPolicyIcon = privacyPolicyIcon;
        this.privacyRow = privacyRow;
        this.rateApp = rateApp;
        this.rateIcon = rateIcon;
        this.rateRow = rateRow;
        this.settingsScroll = settingsScroll;
        this.settingsSection = settingsSection;
        this.settingsTitle = settingsTitle;
        this.socialSection = socialSection;
        this.socialSubtitle = socialSubtitle;
        this.socialTitle = socialTitle;
        this.termsIcon = termsIcon;
        this.termsRow = termsRow;
        this.themeColor = themeColor;
        this.themeColorIcon = themeColorIcon;
        this.themeDark = themeDark;
        this.themeDarkIcon = themeDarkIcon;
        this.themeLight = themeLight;
        this.themeLightIcon = themeLightIcon;
        this.themeOptionsContainer = themeOptionsContainer;
        this.themeSection = themeSection;
        this.themeSubtitle = themeSubtitle;
        this.themeSystem = themeSystem;
        this.themeSystemIcon = themeSystemIcon;
        this.themeTitle = themeTitle;
        this.xIcon = xIcon;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // This is shorthand for inflating with no parent. The root then gets no parent-derived
        // layout params and stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Here parent only informs the root's layout params; attaching waits for the check below,
        // so bind always receives this layout's root rather than parent. Setting attachToParent
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Each null lookup breaks to the code after this block and skips the return. Reaching the
        // throw means at least one required view was absent, and id names the first such view in
        // field order.
        missingId: {
            // For example, if devName is missing, the lookups from appVersion through devCredit
            // succeed and id is set to R.id.devName. That lookup returns null, and the break sends
            // control to the throw with that id.
            id = R.id.appVersion;
            // findChildViewById searches below rootView for the id and returns null when nothing
            // matches. The cast then fixes the type, so a view of another class under this id
            // raises ClassCastException rather than the missing-view message.
            TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appVersion == null) {
                break missingId;
            }

            id = R.id.appVersionIcon;
            ImageView appVersionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (appVersionIcon == null) {
                break missingId;
            }

            id = R.id.appVersionRow;
            // appVersion, appVersionIcon and appVersionRow are separate lookups by id. Renaming
            // any one of them in the layout breaks binding even if the others remain.
            LinearLayout appVersionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (appVersionRow == null) {
                break missingId;
            }

            id = R.id.backIcon;
            // The view under each id must be the declared class or a subclass. An ImageButton
            // would pass here, since it extends ImageView.
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.changelog;
            TextView changelog = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (changelog == null) {
                break missingId;
            }

            id = R.id.changelogIcon;
            ImageView changelogIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (changelogIcon == null) {
                break missingId;
            }

            id = R.id.changelogRow;
            LinearLayout changelogRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (changelogRow == null) {
                break missingId;
            }

            id = R.id.devCredit;
            LinearLayout devCredit = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (devCredit == null) {
                break missingId;
            }

            id = R.id.devName;
            TextView devName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (devName == null) {
                break missingId;
            }

            id = R.id.feedbackRow;
            // For feedback and followUs only the row is bound, with no separate text or icon
            // field. Code that needs their children must search inside these rows itself.
            LinearLayout feedbackRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (feedbackRow == null) {
                break missingId;
            }

            id = R.id.followUsRow;
            LinearLayout followUsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (followUsRow == null) {
                break missingId;
            }

            id = R.id.infoContainer;
            LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoContainer == null) {
                break missingId;
            }

            id = R.id.infoSection;
            LinearLayout infoSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoSection == null) {
                break missingId;
            }

            id = R.id.infoTitle;
            TextView infoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (infoTitle == null) {
                break missingId;
            }

            id = R.id.instagramIcon;
            // The view is found anywhere below the root by id, not necessarily inside followUsRow;
            // the lookup succeeds wherever the layout places it.
            ImageView instagramIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (instagramIcon == null) {
                break missingId;
            }

            id = R.id.moreAppsIcon;
            ImageView moreAppsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (moreAppsIcon == null) {
                break missingId;
            }

            id = R.id.moreAppsRow;
            LinearLayout moreAppsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (moreAppsRow == null) {
                break missingId;
            }

            id = R.id.privacyPolicy;
            // privacyPolicy (TextView), privacyPolicyIcon (ImageView) and privacyRow
            // (LinearLayout) share a prefix but are three distinct lookups. The cast types come
            // from the field declarations, so changing a view's class in the layout means changing
            // both the field and this cast.
            TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicy == null) {
                break missingId;
            }

            id = R.id.privacyPolicyIcon;
            ImageView privacyPolicyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyIcon == null) {
                break missingId;
            }

            id = R.id.privacyRow;
            LinearLayout privacyRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (privacyRow == null) {
                break missingId;
            }

            id = R.id.rateApp;
            TextView rateApp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rateApp == null) {
                break missingId;
            }

            id = R.id.rateIcon;
            ImageView rateIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (rateIcon == null) {
                break missingId;
            }

            id = R.id.rateRow;
            LinearLayout rateRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rateRow == null) {
                break missingId;
            }

            // The root is cast rather than looked up, and id is left untouched. If a later lookup
            // fails, id still names that later view and the error stays accurate. This step itself
            // cannot reach the throw.
            ScrollView settingsScroll = (ScrollView) rootView;

            // Lookups resume in field order. A missing view from here on is reported only after
            // every view above it was found.
            id = R.id.settingsSection;
            LinearLayout settingsSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingsSection == null) {
                break missingId;
            }

            id = R.id.settingsTitle;
            TextView settingsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (settingsTitle == null) {
                break missingId;
            }

            id = R.id.socialSection;
            LinearLayout socialSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (socialSection == null) {
                break missingId;
            }

            id = R.id.socialSubtitle;
            TextView socialSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (socialSubtitle == null) {
                break missingId;
            }

            id = R.id.socialTitle;
            // Titles and subtitles are plain TextViews; this class only binds them and sets no
            // text.
            TextView socialTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (socialTitle == null) {
                break missingId;
            }

            id = R.id.termsIcon;
            ImageView termsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (termsIcon == null) {
                break missingId;
            }

            id = R.id.termsRow;
            LinearLayout termsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (termsRow == null) {
                break missingId;
            }

            // Each theme LinearLayout and the ImageView with the matching Icon suffix are looked
            // up independently. bind does not check how they are nested.
            id = R.id.themeColor;
            LinearLayout themeColor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (themeColor == null) {
                break missingId;
            }

            id = R.id.themeColorIcon;
            ImageView themeColorIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (themeColorIcon == null) {
                break missingId;
            }

            id = R.id.themeDark;
            LinearLayout themeDark = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (themeDark == null) {
                break missingId;
            }

            id = R.id.themeDarkIcon;
            ImageView themeDarkIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (themeDarkIcon == null) {
                break missingId;
            }

            id = R.id.themeLight;
            LinearLayout themeLight = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (themeLight == null) {
                break missingId;
            }

            id = R.id.themeLightIcon;
            ImageView themeLightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (themeLightIcon == null) {
                break missingId;
            }

            // The container is looked up like any other id; bind does not walk its children, so
            // each theme entry has its own lookup.
            id = R.id.themeOptionsContainer;
            LinearLayout themeOptionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (themeOptionsContainer == null) {
                break missingId;
            }

            id = R.id.themeSection;
            LinearLayout themeSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (themeSection == null) {
                break missingId;
            }

            id = R.id.themeSubtitle;
            TextView themeSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (themeSubtitle == null) {
                break missingId;
            }

            id = R.id.themeSystem;
            LinearLayout themeSystem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (themeSystem == null) {
                break missingId;
            }

            id = R.id.themeSystemIcon;
            ImageView themeSystemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (themeSystemIcon == null) {
                break missingId;
            }

            id = R.id.themeTitle;
            TextView themeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (themeTitle == null) {
                break missingId;
            }

            id = R.id.xIcon;
            ImageView xIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (xIcon == null) {
                break missingId;
            }

            // This is reached only when every lookup above returned a view. Arguments follow
            // constructor order, with the cast root passed first as rootView and again in the
            // settingsScroll slot.
            return new ActivitySettingsBinding((ScrollView) rootView, appVersion, appVersionIcon,
                    appVersionRow, backIcon, changelog, changelogIcon, changelogRow, devCredit,
                    devName, feedbackRow, followUsRow, infoContainer, infoSection, infoTitle,
                    instagramIcon, moreAppsIcon, moreAppsRow, privacyPolicy, privacyPolicyIcon,
                    privacyRow, rateApp, rateIcon, rateRow, settingsScroll, settingsSection,
                    settingsTitle, socialSection, socialSubtitle, socialTitle, termsIcon, termsRow,
                    themeColor, themeColorIcon, themeDark, themeDarkIcon, themeLight, themeLightIcon,
                    themeOptionsContainer, themeSection, themeSubtitle, themeSystem, themeSystemIcon,
                    themeTitle, xIcon);
        }
        // getResourceName converts the int id back to its package:type/entry name, so a missing
        // devName produces a message ending in id/devName.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is thrown before any binding object exists, so a caller never holds a
        // partly filled instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
