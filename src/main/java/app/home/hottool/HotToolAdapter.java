/*
 * Represents one row of a FlexibleAdapter list of tool shortcuts, and the int type given to the
 * constructor picks which of eleven variants bindViewHolder draws. Every type inflates the same
 * layout, whose child views HotToolViewHolder looks up once. Each bind then fills in the icon,
 * title, subtitle and button text, and attaches two click listeners: one for the button and one
 * for the whole row. Each listener keeps a reference to this item and reads its activity field
 * when tapped, so that activity must stay usable for as long as the row can be clicked. Types 3
 * and 7 compute their subtitle from current storage and app data at every bind; the rest set fixed
 * decoded strings.
 */
package app.home.hottool;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.core.ui.AppInfoCache;
import app.lock.monitor.AppLockUtils;
import app.lock.monitor.WifiSecurityPrefs;
import app.notification.organizer.OrganizerUtils;
import app.storage.PoolStore;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Both fields are final and set only in the constructor, so an item never changes its variant
 * after creation.
 */
public final class HotToolAdapter extends AbstractFlexibleItem {

    /**
     * Selects the branch in bindViewHolder: values 1 to 11 are drawn, and any other value leaves
     * the holder untouched.
     */
    public final int type;
    /**
     * Read by every click listener bound here, either to start the next screen or to hand to a
     * helper; the item holds it for its whole lifetime.
     */
    public final Activity activity;

    /**
     * Caches the five child views of item_main_hot_tool, so that binding avoids repeated
     * findViewById lookups.
     */
    public static final class HotToolViewHolder extends FlexibleViewHolder {

        public final View rootView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView subTitleView;
        public final Button actionButton;

        /**
         * The layout must contain rootItemView as a ConstraintLayout, iconImageView as an
         * ImageView, both labels as TextViews and button as a Button. A different view class
         * throws ClassCastException here, while a missing id leaves a null field that fails on the
         * first bind.
         */
        public HotToolViewHolder(View rootView, FlexibleAdapter<?> adapter) {
            super(rootView, adapter, true);

            View rootItemView = rootView.findViewById(R.id.rootItemView);
            // The cast checks that the root is a ConstraintLayout even though the field is typed
            // only as View.
            this.rootView = (ConstraintLayout) rootItemView;

            View iconImageView = rootView.findViewById(R.id.iconImageView);
            this.iconView = (ImageView) iconImageView;

            View titleLabel = rootView.findViewById(R.id.titleLabel);
            this.titleView = (TextView) titleLabel;

            View subTitleLabel = rootView.findViewById(R.id.subTitleLabel);
            this.subTitleView = (TextView) subTitleLabel;

            View button = rootView.findViewById(R.id.button);
            this.actionButton = (Button) button;
        }

    }

    @Override
    public boolean equals(Object other) {
        // Identity equality: two items with the same type and activity are still distinct, so any
        // lookup that relies on equals matches only the very instance that was added.
        return this == other;
    }

    @Override
    public int getLayoutRes() {
        // All eleven types share this one layout; the branches differ only in what they write into
        // it.
        return R.layout.item_main_hot_tool;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Receives a view inflated from getLayoutRes; the holder finds its child views once, here.
        return new HotToolViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        String title;
        String subtitle;
        String label;

        HotToolViewHolder toolViewHolder = (HotToolViewHolder) holder;
        // Each listed case sets the icon, title, subtitle, button text and both listeners, then
        // returns; no state outside the holder is written.
        switch (this.type) {
            // Type 1: the button and the row both send mode 2 to DrareBexActivity.
            case 1:
                title = Strings.decode("");
                label = Strings.decode("");
                String videoButtonText = Strings.decode("");
                ImageView videoIconView = toolViewHolder.iconView;
                videoIconView.setImageResource(R.drawable.png_main_video_cleaner);
                TextView videoTitleView = toolViewHolder.titleView;
                videoTitleView.setText(title);
                TextView videoSubtitleView = toolViewHolder.subTitleView;
                videoSubtitleView.setText(label);
                Button videoButton = toolViewHolder.actionButton;
                videoButton.setText(videoButtonText);
                // Fresh listener objects are created on every bind and replace the previous ones,
                // so a recycled holder never keeps another type's click target.
                videoButton.setOnClickListener(new DrareBexButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new DrareBexItemListener(this));
                return;

            // Type 2: the button sends mode 1 to DrareBexActivity, while the row uses
            // DrareBexClickListener.
            case 2:
                title = Strings.decode("");
                label = Strings.decode("");
                String qqButtonText = Strings.decode("");
                ImageView qqIconView = toolViewHolder.iconView;
                qqIconView.setImageResource(R.drawable.png_main_qq_cleaner);
                TextView qqTitleView = toolViewHolder.titleView;
                qqTitleView.setText(title);
                TextView qqSubtitleView = toolViewHolder.subTitleView;
                qqSubtitleView.setText(label);
                Button qqButton = toolViewHolder.actionButton;
                qqButton.setText(qqButtonText);
                qqButton.setOnClickListener(new DrareBexSecondaryListener(this));
                toolViewHolder.rootView.setOnClickListener(new DrareBexClickListener(this));
                return;

            // Type 3: the subtitle is rebuilt from the current storage totals on each bind, so
            // rebinding refreshes the percentage.
            case 3:
                title = Strings.decode("");
                long totalSpace = PoolStore.getTotalSpace();
                long freeSpace = PoolStore.getFreeSpace();
                // Share of used space in percent
                long usedPercent = (totalSpace - freeSpace) * 100 / totalSpace;
                // Integer division truncates: a total of 64000 with 16000 free gives 48000 * 100 /
                // 64000 = 75. The product stays exact while total minus free is below
                // Long.MAX_VALUE / 100. Arrays.copyOf only copies the one-element argument array
                // passed to format.
                String usedText = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{Long.valueOf(usedPercent)}, 1));
                // The range passed starts at 3 and ends at the digit count plus 4, so it grows
                // with the number: 75 gives 3 to 6, and 100 gives 3 to 7.
                SpannableString usedSpan = f.j.b.j.a.DimensionUtils.highlightedText(usedText, 3, String.valueOf(usedPercent).length() + 4);
                String spaceButtonText = Strings.decode("");
                ImageView spaceIconView = toolViewHolder.iconView;
                spaceIconView.setImageResource(R.drawable.png_main_space_cleaner);
                TextView spaceTitleView = toolViewHolder.titleView;
                spaceTitleView.setText(title);
                TextView spaceSubtitleView = toolViewHolder.subTitleView;
                spaceSubtitleView.setText(usedSpan);
                Button spaceButton = toolViewHolder.actionButton;
                spaceButton.setText(spaceButtonText);
                spaceButton.setOnClickListener(new SpaceCleanClickListener(this));
                toolViewHolder.rootView.setOnClickListener(new SpaceCleanSecondaryClickListener(this));
                return;

            // Type 4: AppManagerClickListener goes on the button and
            // AppManagerSecondaryClickListener on the row.
            case 4:
                title = Strings.decode("");
                label = Strings.decode("");
                String appManagerButtonText = Strings.decode("");
                ImageView appManagerIconView = toolViewHolder.iconView;
                appManagerIconView.setImageResource(R.drawable.png_main_app_manager);
                TextView appManagerTitleView = toolViewHolder.titleView;
                appManagerTitleView.setText(title);
                TextView appManagerSubtitleView = toolViewHolder.subTitleView;
                appManagerSubtitleView.setText(label);
                Button appManagerButton = toolViewHolder.actionButton;
                appManagerButton.setText(appManagerButtonText);
                appManagerButton.setOnClickListener(new AppManagerClickListener(this));
                toolViewHolder.rootView.setOnClickListener(new AppManagerSecondaryClickListener(this));
                return;

            // Type 5: here label holds the button text and subtitle the second line. The row goes
            // through BelroNiaHelper, while the button uses ShortcutClickListener.
            case 5:
                label = Strings.decode("");
                title = Strings.decode("");
                subtitle = Strings.decode("");
                ImageView belroNiaIconView = toolViewHolder.iconView;
                belroNiaIconView.setImageResource(R.drawable.png_main_call_assistant);
                TextView belroNiaTitleView = toolViewHolder.titleView;
                belroNiaTitleView.setText(title);
                TextView belroNiaSubtitleView = toolViewHolder.subTitleView;
                belroNiaSubtitleView.setText(subtitle);
                Button belroNiaButton = toolViewHolder.actionButton;
                belroNiaButton.setText(label);
                belroNiaButton.setOnClickListener(new ShortcutClickListener(this));
                toolViewHolder.rootView.setOnClickListener(new BelroNiaClickListener(this));
                return;

            // Type 6: the button and the row both open the organizer page through OrganizerUtils.
            case 6:
                // The button text depends on whether OrganizerUtils reports the organizer as
                // enabled, read fresh at each bind.
                label = OrganizerUtils.isOrganizerEnabled() ? Strings.decode("") : Strings.decode("");
                title = Strings.decode("");
                subtitle = Strings.decode("");
                ImageView organizerIconView = toolViewHolder.iconView;
                organizerIconView.setImageResource(R.drawable.png_main_notification_organizer);
                TextView organizerTitleView = toolViewHolder.titleView;
                organizerTitleView.setText(title);
                TextView organizerSubtitleView = toolViewHolder.subTitleView;
                organizerSubtitleView.setText(subtitle);
                Button organizerButton = toolViewHolder.actionButton;
                organizerButton.setText(label);
                organizerButton.setOnClickListener(new NotificationOrganizerButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new NotificationOrganizerItemListener(this));
                return;

            // Type 7: the subtitle shows a count of qualifying packages, and the button text
            // depends on the password and timestamp state.
            case 7:
                LinkedHashMap<String, Long> timestampMap = WifiSecurityPrefs.getTimestampMap();
                // Only the keys of the map built by buildInfoMap are used; each key is a package
                // name, checked against the label cache and the timestamp map.
                Collection<String> infoMap = AppLockUtils.buildInfoMap().keySet();
                // Count packages that have a cached label and no timestamp entry, at most six
                int count = 0;
                // A package counts when AppInfoCache has a label for it and the timestamp map has
                // no entry for it. The count < 6 guard stops increments at 6, so eight such
                // packages still give 6.
                for (String packageName : infoMap) {
                    if (count < 6 && AppInfoCache.INSTANCE.getAppLabels().containsKey(packageName) && !timestampMap.containsKey(packageName)) {
                        count += 1;
                    }
                }
                if (count > 6) {
                    count = 6;
                }
                String countText = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{Integer.valueOf(count)}, 1));
                // The count is at most 6 and so always one digit, which matches the fixed range of
                // 3 to 4 spanning a single character.
                SpannableString countSpan = f.j.b.j.a.DimensionUtils.highlightedText(countText, 3, 4);
                // One text is chosen only when a password is set and the timestamp map is
                // non-empty. This is a second getTimestampMap call rather than a reuse of the
                // local timestampMap.
                String lockerButtonText = WifiSecurityPrefs.isPasswordSet() && WifiSecurityPrefs.getTimestampMap().size() != 0 ? Strings.decode("") : Strings.decode("");
                String lockerTitle = Strings.decode("");
                ImageView lockerIconView = toolViewHolder.iconView;
                lockerIconView.setImageResource(R.drawable.png_main_app_locker);
                TextView lockerTitleView = toolViewHolder.titleView;
                lockerTitleView.setText(lockerTitle);
                TextView lockerSubtitleView = toolViewHolder.subTitleView;
                lockerSubtitleView.setText(countSpan);
                Button lockerButton = toolViewHolder.actionButton;
                lockerButton.setText(lockerButtonText);
                lockerButton.setOnClickListener(new AppLockerButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new AppLockerItemListener(this));
                return;

            // Type 8: the button and the row both start CalreRexHomeActivity.
            case 8:
                title = Strings.decode("");
                String imageSubtitle = Strings.decode("");
                String imageButtonText = Strings.decode("");
                ImageView imageIconView = toolViewHolder.iconView;
                imageIconView.setImageResource(R.drawable.png_main_image_cleaner);
                TextView imageTitleView = toolViewHolder.titleView;
                imageTitleView.setText(title);
                TextView imageSubtitleView = toolViewHolder.subTitleView;
                imageSubtitleView.setText(imageSubtitle);
                Button imageButton = toolViewHolder.actionButton;
                imageButton.setText(imageButtonText);
                imageButton.setOnClickListener(new CalreRexButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new CalreRexItemListener(this));
                return;

            // Type 9: the button and the row both start DownloadCleanerActivity.
            case 9:
                title = Strings.decode("");
                String downloadSubtitle = Strings.decode("");
                String downloadButtonText = Strings.decode("");
                ImageView downloadIconView = toolViewHolder.iconView;
                downloadIconView.setImageResource(R.drawable.png_main_download_cleaner);
                TextView downloadTitleView = toolViewHolder.titleView;
                downloadTitleView.setText(title);
                TextView downloadSubtitleView = toolViewHolder.subTitleView;
                downloadSubtitleView.setText(downloadSubtitle);
                Button downloadButton = toolViewHolder.actionButton;
                downloadButton.setText(downloadButtonText);
                downloadButton.setOnClickListener(new DownloadCleanerButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new DownloadCleanerItemListener(this));
                return;

            // Type 10: the button and the row both start ClipboardManagerActivity.
            case 10:
                title = Strings.decode("");
                String clipboardSubtitle = Strings.decode("");
                String clipboardButtonText = Strings.decode("");
                ImageView clipboardIconView = toolViewHolder.iconView;
                clipboardIconView.setImageResource(R.drawable.png_main_clipboard);
                TextView clipboardTitleView = toolViewHolder.titleView;
                clipboardTitleView.setText(title);
                TextView clipboardSubtitleView = toolViewHolder.subTitleView;
                clipboardSubtitleView.setText(clipboardSubtitle);
                Button clipboardButton = toolViewHolder.actionButton;
                clipboardButton.setText(clipboardButtonText);
                clipboardButton.setOnClickListener(new ClipboardButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new ClipboardItemListener(this));
                return;

            // Type 11: the button and the row both start ZalmeNiaActivity.
            case 11:
                title = Strings.decode("");
                label = Strings.decode("");
                String zalmeNiaButtonText = Strings.decode("");
                ImageView zalmeNiaIconView = toolViewHolder.iconView;
                zalmeNiaIconView.setImageResource(R.drawable.png_main_game_boost);
                TextView zalmeNiaTitleView = toolViewHolder.titleView;
                zalmeNiaTitleView.setText(title);
                TextView zalmeNiaSubtitleView = toolViewHolder.subTitleView;
                zalmeNiaSubtitleView.setText(label);
                Button zalmeNiaButton = toolViewHolder.actionButton;
                zalmeNiaButton.setText(zalmeNiaButtonText);
                zalmeNiaButton.setOnClickListener(new ZalmeNiaButtonListener(this));
                toolViewHolder.rootView.setOnClickListener(new ZalmeNiaItemListener(this));
                // Only type 11 sets a background resource; the other cases leave the row's
                // background as it already is.
                toolViewHolder.rootView.setBackgroundResource(R.drawable.main_home_recycler_view_hot_tool_bottom_item_background);
                return;

            // Types outside 1 to 11 set nothing, so the holder keeps whatever a previous bind
            // wrote into it.
            default:
                return;
        }
    }

    /**
     * No range check is made on type; an unknown value only shows up as an untouched row at bind
     * time.
     */
    public HotToolAdapter(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

}
