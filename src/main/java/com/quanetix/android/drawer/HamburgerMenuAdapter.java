/*
 * Builds and shows the rows of a hamburger menu inside a bottom sheet, as a RecyclerView
 * ListAdapter. initMenuItems reads resources, sign-in state, user and group settings and the
 * resource database to assemble a fresh list of MenuItem rows in a fixed order, then submits a
 * copy to the adapter. The showUpdateApp and inAppAction fields, set beforehand, decide whether
 * two extra rows appear and whether updateActionBarBadge shows a badge on the action bar toggle.
 * Each row is drawn by MenuViewHolder, which picks one of four sub-layouts per item and forwards
 * clicks to the activity, dismissing the sheet when the activity reports the click handled.
 */
package com.quanetix.android.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.billing.InAppAction;
import com.quanetix.android.drawer.HamburgerMenuAdapter.MenuItem.MenuItemType;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.sync.OnBoardingWebView;
import com.quanetix.android.sync.UBGroupSettingsDB;
import com.quanetix.android.sync.UBUserSetting;
import com.quanetix.android.sync.UBUserSettingsDB;
import com.quanetix.android.utility.PropsLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the activity for resources, settings lookups and click handling, and the sheet so that a
 * handled click can close it.
 */
public class HamburgerMenuAdapter extends ListAdapter<HamburgerMenuAdapter.MenuItem, HamburgerMenuAdapter.MenuViewHolder> {

    /**
     * Working list rebuilt by initMenuItems; only a copy of it is ever submitted, so edits here do
     * not reach the displayed list until the next submit.
     */
    private ArrayList<HamburgerMenuAdapter.MenuItem> menuItems = new ArrayList<>();
    private final UBActivity activity;
    private final HamburgerMenuBottomSheet hmbs;
    /**
     * This flag and inAppAction are read only when initMenuItems or updateActionBarBadge next
     * runs; setting them alone changes nothing on screen.
     */
    private boolean showUpdateApp = false;

    private InAppAction inAppAction = null;


    public HamburgerMenuAdapter(UBActivity activity, HamburgerMenuBottomSheet hamburgerMenuBottomSheet) {
        // MenuItem does not override equals, so areItemsTheSame compares references: a row counts
        // as the same item only if it is the identical object. Since initMenuItems creates new
        // objects on every call, each rebuild is diffed as old rows removed and new rows inserted.
        super(new DiffUtil.ItemCallback<HamburgerMenuAdapter.MenuItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull HamburgerMenuAdapter.MenuItem oldItem, @NonNull HamburgerMenuAdapter.MenuItem newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull HamburgerMenuAdapter.MenuItem oldItem, @NonNull HamburgerMenuAdapter.MenuItem newItem) {
                // Contents are judged by title alone; icon, badge and font flags take no part in
                // this comparison.
                return oldItem.title.equals(newItem.title);
            }
        });
        this.activity = activity;
        hmbs = hamburgerMenuBottomSheet;
    }


    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Every row inflates the same drawer_item layout, which holds all four sub-layouts; bind
        // decides which one shows, so viewType plays no part.
        View view = layoutInflater.inflate(R.layout.drawer_item, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        HamburgerMenuAdapter.MenuItem menuItem = getItem(position);
        holder.bind(menuItem);
    }

    /**
     * Rows are appended in display order: banner, app title header, the optional update-app and
     * in-app-action rows, content and account rows, alerts, support, feedback and rate rows, sign
     * in or out, optional reset and reorder rows, the second header with its two rows, optional
     * delete account, and the version footer. Example: signed in, with useYourAccount on, Your
     * account follows Update Content, or Manage Content when that row is present.
     */
    public void initMenuItems() {
        // Clearing first lets the method run again, as it does on each init of the sheet, without
        // duplicating rows.
        menuItems.clear();

        String appTitle = activity.getResources().getString(R.string.app_title);
        Resources resources = activity.getResources();
        String creatorId = PropsLoader.getCreatorId(activity);

        // Previewing counts as signed out: it hides Your account and turns the sign-out row's
        // label into sign in.
        boolean signedOut = PropsLoader.getProperties(activity).getSignInFlag() == OnBoardingWebView.SignInFlag.previewing;
        boolean useYourAccount = UBActivity.getUseYourAccount(activity);

            // Top Banner

        menuItems.add(
                new MenuItem(
                        null,
                        -1,
                        MenuItemType.TOP_BANNER,
                        true,
                        false));


            // App Title
        menuItems.add(
                new MenuItem(
                        appTitle,
                        -1, // No Icon
                        MenuItemType.HEADER,
                        false,
                        false));

            // Update App
        if( showUpdateApp )
        {
            // Built only when setShowUpdateApp(true) was called before this rebuild.
            HamburgerMenuAdapter.MenuItem updateApp = new MenuItem(
                    resources.getString(R.string.settings_title_update_app),
                    R.drawable.ic_profile_sync,
                    MenuItemType.UPDATE_APP,
                    false,
                    false);

            // Badge plus bold red text make this the only bold row; the same flag also lights the
            // action bar badge in updateActionBarBadge.
            updateApp.setHasBadge(true);
            updateApp.setBoldRedFont(true);
            menuItems.add(updateApp);
        }

        if( inAppAction != null )
        {
            // The label comes from the action itself, and the action is attached to the row so it
            // travels with the item passed to hamburgerMenuItemClicked.
            MenuItem menuItem = new MenuItem(inAppAction.getDisplayText(), R.drawable.ic_profile_cart, MenuItemType.IN_APP_ACTION, false, false);
            menuItem.setInAppAction(inAppAction);
            menuItems.add(menuItem);
        }

            // Update Content
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_update_content),
                        R.drawable.ic_profile_sync,
                        MenuItemType.UPDATE_CONTENT,
                        false,
                        false));


            // Manage Content
        if (creatorId.equalsIgnoreCase("ubub")) {
            menuItems.add(
                    new MenuItem(
                            resources.getString(R.string.settings_title_manage_content),
                            R.drawable.ic_profile_add_remove,
                            MenuItemType.MANAGE_CONTENT,
                            false,
                            false));
        }

            // Your account
        if (!signedOut && useYourAccount) {
            // Needs both a real sign-in rather than previewing and the useYourAccount setting to
            // be on.
            menuItems.add(
                    new MenuItem(
                            resources.getString(R.string.settings_title_your_account),
                            R.drawable.ic_profile_account,
                            MenuItemType.YOUR_ACCOUNT,
                            false,
                            false));
        }

        // Alert Settings
        List<UBUserSetting> alertSettings = UBGroupSettingsDB.getInstance(activity).getSettingsOfTypeAndName(UBUserSetting.GroupSettingType.alert.ordinal(), null);
        // The row is added only when getAlertsForAlertSettingsMenu returns true for the alert-type
        // group settings fetched just above.
        if (UBActivity.getAlertsForAlertSettingsMenu(activity, alertSettings, null, null, null, null, true)) {
            menuItems.add(
                    new MenuItem(
                            resources.getString(R.string.alerts),
                            R.drawable.ic_profile_alert_settings,
                            MenuItemType.ALERT_SETTINGS,
                            false,
                            false));
        }

        // Support, feedback and rate rows are added on every rebuild, in this order.
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_getsupport),
                        R.drawable.ic_profile_support,
                        MenuItemType.GET_SUPPORT,
                        false,
                        false));
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_givefeedback),
                        R.drawable.ic_profile_give_feedback,
                        MenuItemType.GIVE_FEEDBACK,
                        false,
                        false));
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_rateapp),
                        R.drawable.ic_profile_rate_this_app,
                        MenuItemType.RATE_THIS_APP,
                        false,
                        false));


        // Sign out
        String signString = signedOut
                ? resources.getString(R.string.settings_title_sign_in)
                : resources.getString(R.string.settings_title_sign_out);
        // Added on every rebuild; its type stays SIGN_OUT even when the label reads sign in, so
        // the click handler sees the same type in both states.
        menuItems.add(
                new MenuItem(
                        signString,
                        R.drawable.ic_profile_sign_out,
                        MenuItemType.SIGN_OUT,
                        false,
                        false));

        // Reset Alerts
        String config = UBUserSettingsDB.getInstance(activity)
                .getValue(UBUserSetting.UserSettingType.config, "alertstester");
        // The tester setting must be present and equal "true" ignoring case; the null check keeps
        // a missing value from hiding nothing or throwing.
        if (config != null && config.equalsIgnoreCase("true")) {
            menuItems.add(
                    new MenuItem(
                            resources.getString(R.string.reset_alerts),
                            R.drawable.ic_profile_reset_alerts,
                            MenuItemType.RESET_ALERTS,
                            false,
                            false));
        }

        // Reorder Resources
        ResourceDB resourceDB = ResourceDB.getResourceDB(activity);
        // Three checks must all pass: a resource database exists, reordering is enabled, and the
        // database holds a resource of type "SR2"; the database is tested first so the lookup
        // never runs on a null one.
        if( resourceDB != null ) {
            boolean enableReOrdering = UBActivity.getEnableReOrdering(activity);
            if (enableReOrdering) {
                if( resourceDB.getResourceByType(activity, "SR2") != null ) {
                    menuItems.add(
                            new MenuItem(
                                    resources.getString(R.string.settings_title_reorder_resources),
                                    R.drawable.ic_profile_reorder,
                                    MenuItemType.REORDER_RESOURCES,
                                    false,
                                    false));
                }
            }
        }

          // Unbound Medicine
            // Title
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_unbound_medicine),
                        -1, // No Icon
                        MenuItemType.HEADER,
                        false,
                        false));
            // About Us
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_aboutus),
                        R.drawable.ic_profile_swoosh,
                        MenuItemType.ABOUT_US,
                        false,
                        false));
            // Unbound Apps
        menuItems.add(
                new MenuItem(
                        resources.getString(R.string.settings_title_unboundapps),
                        R.drawable.ic_profile_unbound_apps,
                        MenuItemType.UNBOUND_APPS,
                        false,
                        false));

        // Delete Account
        if( UBActivity.getHasDeleteAcct(activity) ) {
            HamburgerMenuAdapter.MenuItem menuItem = new MenuItem(
                    resources.getString(R.string.settings_title_delete_account),
                    R.drawable.ic_delete,
                    MenuItemType.DELETE_ACCOUNT,
                    false,
                    false);
            // Delete account is drawn red in regular weight, unlike update app, which uses
            // boldRedFont.
            menuItem.setRedFont(true);
            menuItems.add(menuItem);
        }

        // App Version and Customer Key Info
        menuItems.add(
                new MenuItem(
                        "", // title
                        -1, // icon
                        MenuItemType.APP_VERSION,
                        false,
                        true));


        // The list is handed to the adapter only after every row is in place, as a copy: the
        // adapter ignores a list it already holds, so a shown sheet would not be told of changes.
        submitList(new ArrayList<>(menuItems));
    }

    /**
     * Builds a new badged copy of the toggle icon on each call and installs it as the home-as-up
     * indicator; the badge shows under the same conditions that add the update-app or
     * in-app-action row. requireNonNull throws if the activity has no support action bar. The
     * activity is a parameter here, so it need not be the one given to the constructor.
     */
    public void updateActionBarBadge(@NonNull UBActivity activity) {
        Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.action_bar_toggle);
        BadgedDrawable badgedDrawable = new BadgedDrawable(activity, drawable);

        if( getInAppAction() != null || showUpdateApp ) {
            badgedDrawable.setBadgeVisible(true);
        }
        else {
            badgedDrawable.setBadgeVisible(false);
        }

        Objects.requireNonNull(activity.getSupportActionBar())
                .setHomeAsUpIndicator(badgedDrawable);
    }

    public void setShowUpdateApp(boolean showUpdateApp) {
        this.showUpdateApp = showUpdateApp;
    }

    public void setInAppAction( InAppAction inAppAction ) {
        this.inAppAction = inAppAction;
    }

    public InAppAction getInAppAction() {
        return inAppAction;
    }

    /**
     * Only the root layout is kept; the child views are looked up again on every bind.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout menuItemRL;


        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            menuItemRL = itemView.findViewById(R.id.hamburger_item_rl);
        }

        /**
         * All four sub-layouts get an explicit visibility on every bind, so a recycled view never
         * keeps the layout of the row it showed before. Checks run top item, bottom item, enabled,
         * then header: APP_VERSION is not enabled but is caught by the bottom check, and HEADER
         * falls through to the last branch.
         */
        public void bind(HamburgerMenuAdapter.MenuItem menuItem) {

            Context context = menuItemRL.getContext();

            RelativeLayout listItem = menuItemRL.findViewById(R.id.list_item);
            RelativeLayout headerItem = menuItemRL.findViewById(R.id.header_item);
            RelativeLayout topDrawerItem = menuItemRL.findViewById(R.id.top_drawer_item);
            RelativeLayout bottomDrawerItem = menuItemRL.findViewById(R.id.bottom_drawer_item);

            if( menuItem.isTopItem() ) {
                listItem.setVisibility(View.GONE);
                headerItem.setVisibility(View.GONE);
                topDrawerItem.setVisibility(View.VISIBLE);
                bottomDrawerItem.setVisibility(View.GONE);
            }
            else if( menuItem.isBottomItem() ) {
                listItem.setVisibility(View.GONE);
                headerItem.setVisibility(View.GONE);
                topDrawerItem.setVisibility(View.GONE);
                bottomDrawerItem.setVisibility(View.VISIBLE);

                // The footer text is "v" plus the display build string, a comma and space, then
                // the customer key.
                String buildString = "v" + UBActivity.getDisplayBuildString(context);
                String customerKey = PropsLoader.getProperties(context).getCustomerKey();
                TextView build_and_ck = menuItemRL.findViewById(R.id.build_and_ck_tv);
                build_and_ck.setText(buildString + ", " + customerKey);
            }
            else if( menuItem.isEnabled() ) {
                listItem.setVisibility(View.VISIBLE);
                headerItem.setVisibility(View.GONE);
                topDrawerItem.setVisibility(View.GONE);
                bottomDrawerItem.setVisibility(View.GONE);

                ImageView icon = menuItemRL.findViewById(R.id.icon);
                // Only enabled rows reach this, and none of those is built with the -1 no-icon
                // value.
                icon.setImageResource(menuItem.getIcon());

                TextView title = menuItemRL.findViewById(R.id.title);
                title.setText(menuItem.getTitle());

                boolean isBold = menuItem.getBoldRedFont();
                // Bold red implies red, so UPDATE_APP is bold and red while DELETE_ACCOUNT is red
                // in regular weight; every other row uses the list_header_text colour.
                boolean isRed = menuItem.getRedFont() || menuItem.getBoldRedFont();

                title.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                title.setTextColor(isRed ? Color.RED : context.getResources().getColor(R.color.list_header_text));

                TextView badge = menuItemRL.findViewById(R.id.badge);
                // The badge is hidden explicitly for rows without one, so a recycled view does not
                // carry it over.
                badge.setVisibility( menuItem.getHasBadge() ? View.VISIBLE : View.GONE );
            }
            else {
                listItem.setVisibility(View.GONE);
                headerItem.setVisibility(View.VISIBLE);
                topDrawerItem.setVisibility(View.GONE);
                bottomDrawerItem.setVisibility(View.GONE);

                TextView headerTitle = menuItemRL.findViewById(R.id.header_title_tv);
                headerTitle.setText(menuItem.getTitle());
            }

            // The listener is set on every row, including banner, headers and footer; whether a
            // click closes the sheet depends only on the activity's return value, and otherwise a
            // short toast names the row.
            menuItemRL.setOnClickListener(v -> {

                if( activity.hamburgerMenuItemClicked(menuItem) ) {
                    hmbs.dismiss();
                } else {
                    Toast.makeText(context, "Action not handled for: " + menuItem.getTitle(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Row model for the menu; identity matters, because the adapter's diff compares items by
     * reference.
     */
    public static class MenuItem {
        public enum MenuItemType {
            HEADER,
            TOP_BANNER,
            UPDATE_CONTENT,
            MANAGE_CONTENT,
            YOUR_ACCOUNT,
            CHANGE_FONT,
            LEARN_MORE,
            ALERT_SETTINGS,
            GET_SUPPORT,
            GIVE_FEEDBACK,
            TELL_A_FRIEND,
            RATE_THIS_APP,
            SIGN_OUT,
            RESET_ALERTS,
            REORDER_RESOURCES,
            ABOUT_US,
            UNBOUND_APPS,
            APP_VERSION,
            UPDATE_APP,
            IN_APP_ACTION,
            DELETE_ACCOUNT
        }

        private String title;
        private int icon;
        private String count = "0";
        private MenuItemType menuItemType;
        /**
         * isTopItem and isBottomItem select the banner and footer layouts in bind and are checked
         * before the type.
         */
        private boolean isTopItem;
        private boolean isBottomItem;
        private boolean hasBadge = false;
        private boolean redFont = false;
        private boolean boldRedFont = false;
        /**
         * Set only on the IN_APP_ACTION row built in initMenuItems; null on every other row.
         */
        private InAppAction inAppAction = null;

        public MenuItem(String title, int icon, MenuItemType menuItemType, boolean isTopItem, boolean isBottomItem) {
            this.title = title;
            this.icon = icon;
            this.menuItemType = menuItemType;
            this.isTopItem = isTopItem;
            this.isBottomItem = isBottomItem;
        }

        public String getTitle() {
            // Header titles are upper-cased on read while the stored title is left as given, so
            // the app title header shows in capitals.
            return menuItemType == MenuItemType.HEADER ? title.toUpperCase() : title;
        }

        public MenuItemType getMenuItemType() {
            return menuItemType;
        }


        public boolean isTopItem() {
            return isTopItem;
        }

        public boolean isBottomItem() {
            return isBottomItem;
        }

        /**
         * False only for banner, header and footer types; bind uses it to choose between the
         * regular row and the header layout.
         */
        public boolean isEnabled() {
            return menuItemType != MenuItemType.TOP_BANNER && menuItemType != MenuItemType.HEADER && menuItemType != MenuItemType.APP_VERSION;
        }

        public int getIcon() {
            return icon;
        }

        public String getCount() {
            return count;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setHasBadge(boolean hasBadge) {
            this.hasBadge = hasBadge;
        }

        public void setRedFont(boolean redFont) {
            this.redFont = redFont;
        }

        public void setBoldRedFont(boolean boldRedFont) {
            this.boldRedFont = boldRedFont;
        }

        public void setInAppAction( InAppAction inAppAction ) {
            this.inAppAction = inAppAction;
        }

        public boolean getHasBadge() {
            return hasBadge;
        }

        public boolean getRedFont() {
            return redFont;
        }

        public boolean getBoldRedFont() {
            return boldRedFont;
        }

        public InAppAction getInAppAction() {
            return inAppAction;
        }
    }
}
