/*
 * Builds list cards that each lead to one feature screen, picked by an int type from 0 to 5.
 * bindViewHolder fills the DoneCardHolder's icon, title, description and button from that type. It
 * logs an impression the first time the item is bound and sets a click listener that calls
 * onCardClicked. onCardClicked opens the screen for the type, and for some types shows a result
 * page instead when a cache or cooldown check says the work was just done. It then logs click
 * events and records the source of the hosting activity's intent. Other types leave the layout as
 * inflated or recycled, and on click only record the intent source.
 */
package app.home.cards;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.batterysaver.BatterySaverScanActivity;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.modules.mireria.MireRiaDetailActivity;
import com.oh.app.modules.spaceclean.SpaceCleanActivity;

import org.jetbrains.annotations.NotNull;

import f.j.b.j.a.DimensionUtils;
import app.core.framework.analytics.Analytics;
import lib.text.codec.Strings;
import app.batterysaver.BatterySaverCooldown;
import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.ResultPage;
import app.donepage.boost.TimedResultPage;
import app.mireria.scan.MireRiaCache;
import app.drarebex.detail.DrareBexLauncher;
import tallarix.TallaRixNavigator;
import app.support.outline.generated.MenuHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashSet;
import java.util.List;

public final class DoneCardItem extends AbstractFlexibleItem<DoneCardItem.DoneCardHolder> {

    /**
     * Not read during bind; used only on click, to start screens and to read the intent the
     * activity was started with.
     */
    @NonNull
    public final Activity activity;
    // Card types whose impression has already been logged
    @NonNull
    public final HashSet<Integer> shownPositions;
    public final int type;

    /**
     * Any int is accepted, but only 0 to 5 bind content or start a screen.
     */
    public DoneCardItem(@NonNull Activity activity, int type) {
        super();

        this.activity = activity;
        this.type = type;
        shownPositions = new HashSet<>();
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull final DoneCardHolder holder, int position, @Nullable List payloads) {
        // Each case from 0 to 5 sets all five views, so a recycled holder shows nothing of its
        // earlier type. The default case leaves whatever the holder showed last.
        switch (this.type) {
            case 0:
                holder.titleView.setText(DimensionUtils.getString(R.string.card_list_clean_wx));
                holder.contentView.setText(DimensionUtils.getString(R.string.card_list_clean_wx_desc));
                holder.buttonView.setText(DimensionUtils.getString(R.string.card_list_clean_button_content));
                holder.buttonView.setBackgroundResource(R.drawable.primary_button_green_dark);
                holder.iconView.setImageResource(R.drawable.svg_recommend_card_list_clean_wx);
                // Checking and adding before logging makes the first bind log the impression;
                // later binds of the same item skip it.
                if (!shownPositions.contains(type)) {
                    shownPositions.add(type);
                    Analytics.logEvent(Strings.decode(""), null);
                }
                break;

            case 1:
                holder.titleView.setText(DimensionUtils.getString(R.string.card_list_clean_garbage));
                holder.contentView.setText(DimensionUtils.getString(R.string.card_list_clean_garbage_desc));
                holder.buttonView.setText(DimensionUtils.getString(R.string.card_list_clean_button_content));
                holder.buttonView.setBackgroundResource(R.drawable.primary_button_orange);
                holder.iconView.setImageResource(R.drawable.svg_recommend_card_list_clean_garbage);
                if (!shownPositions.contains(type)) {
                    shownPositions.add(type);
                    Analytics.logEvent(Strings.decode(""), null);
                }
                break;

            case 2:
                holder.titleView.setText(DimensionUtils.getString(R.string.card_list_save_battery));
                holder.contentView.setText(DimensionUtils.getString(R.string.card_list_save_battery_desc));
                holder.buttonView.setText(DimensionUtils.getString(R.string.card_list_clean_button_content));
                holder.buttonView.setBackgroundResource(R.drawable.primary_button_green);
                holder.iconView.setImageResource(R.drawable.svg_recommend_card_list_battery_saver);
                if (!shownPositions.contains(type)) {
                    shownPositions.add(type);
                    Analytics.logEvent(Strings.decode(""), null);
                }
                break;

            case 3:
                holder.titleView.setText(DimensionUtils.getString(R.string.card_list_wx_anti_virus));
                holder.contentView.setText(DimensionUtils.getString(R.string.card_list_wx_anti_virus_desc));
                holder.buttonView.setText(DimensionUtils.getString(R.string.card_list_scan_button_content));
                holder.buttonView.setBackgroundResource(R.drawable.primary_button_red_light);
                holder.iconView.setImageResource(R.drawable.svg_recommend_card_list_anti_virus);
                if (!shownPositions.contains(type)) {
                    shownPositions.add(type);
                    Analytics.logEvent(Strings.decode(""), null);
                }
                break;

            case 4:
                holder.titleView.setText(DimensionUtils.getString(R.string.card_list_wx_cooler_cpu));
                holder.contentView.setText(DimensionUtils.getString(R.string.card_list_wx_cooler_cpu_desc));
                holder.buttonView.setText(DimensionUtils.getString(R.string.card_list_cooler_cpu_button_content));
                holder.buttonView.setBackgroundResource(R.drawable.primary_button_blue_light);
                holder.iconView.setImageResource(R.drawable.svg_recommend_card_list_cpu_cooler);
                if (!shownPositions.contains(type)) {
                    shownPositions.add(type);
                    Analytics.logEvent(Strings.decode(""), null);
                }
                break;

            case 5:
                holder.titleView.setText(DimensionUtils.getString(R.string.card_list_clean_download));
                holder.contentView.setText(DimensionUtils.getString(R.string.card_list_wx_clean_download_desc));
                holder.buttonView.setText(DimensionUtils.getString(R.string.card_list_clean_button_content));
                holder.buttonView.setBackgroundResource(R.drawable.primary_button_blue_dark);
                holder.iconView.setImageResource(R.drawable.svg_recommend_card_list_clean_download);
                if (!shownPositions.contains(type)) {
                    shownPositions.add(type);
                    Analytics.logEvent(Strings.decode(""), null);
                }
                break;

            default:
                break;
        }

        // The listener is replaced on every bind and captures this item, so a recycled holder's
        // click goes to the item it was last bound to.
        holder.itemView.setOnClickListener(v -> onCardClicked(this, v));
    }

    /**
     * Takes the clicked item explicitly. Each case from 0 to 5 opens the screen for its type and
     * logs two events, the first with no parameters and the second with three string arguments.
     */
    public static final void onCardClicked(@NotNull DoneCardItem $this$onCardClicked, View view) {

        switch ($this$onCardClicked.type) {
            case 0:
                Activity activity = $this$onCardClicked.activity;
                DrareBexLauncher.INSTANCE.startDrareBex(activity);
                Analytics.logEvent(Strings.decode(""), null);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""));
                break;
            case 1:
                activity = $this$onCardClicked.activity;
                // With a valid scan cache the scan is skipped and a result page is shown, built
                // from a TimedResultPage(0L) marked checked. Otherwise the detail screen runs.
                if (MireRiaCache.INSTANCE.isScanCacheValid()) {
                    ResultPage page = new TimedResultPage(0L);
                    page.checked = true;
                    DonePageLauncher.launch(activity, page);
                } else {
                    // CLEAR_TOP together with SINGLE_TOP reuses an instance already in the task,
                    // clearing the activities above it, instead of stacking a second copy.
                    Intent intent = new Intent(activity, MireRiaDetailActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // Passing 0 for both animations right after startActivity turns off the
                    // transition for this switch.
                    activity.overridePendingTransition(0, 0);

                }

                Analytics.logEvent(Strings.decode(""), null);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""));
                break;
            case 2:
                activity = $this$onCardClicked.activity;
                // Only once the cooldown has expired does the scan screen open; before that, a
                // done page is shown with the battery saver title and done description.
                if (BatterySaverCooldown.isCooldownExpired()) {
                    Intent intent = new Intent(activity, BatterySaverScanActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    DonePageUtils.DoneParam doneParam = new DonePageUtils.DoneParam();
                    String title = activity.getString(R.string.battery_saver_title);
                    doneParam.setTitle(title);
                    String description = activity.getString(R.string.battery_saver_done_desc_title);
                    MenuHelper.configureDonePage("", description, doneParam, description);
                    // The done page opens through a screen shown before it, using the DoneParam
                    // filled with the title just above.
                    DonePageUtils.INSTANCE.openDonePagePreActivity(activity, doneParam, Strings.decode(""));
                }

                Analytics.logEvent(Strings.decode(""), null);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""));
                break;
            case 3:
                activity = $this$onCardClicked.activity;
                activity.startActivity(new Intent(activity, AntiVirusScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                Analytics.logEvent(Strings.decode(""), null);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""));
                break;
            case 4:
                activity = $this$onCardClicked.activity;
                TallaRixNavigator.INSTANCE.navigate(activity);
                Analytics.logEvent(Strings.decode(""), null);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""));
                break;

            case 5:
                Activity context = $this$onCardClicked.activity;

                Intent intent = new Intent(context, SpaceCleanActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);
                Analytics.logEvent(Strings.decode(""), null);
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""));

                break;
            default:
                break;
        }
        // Runs after every case, including default, so even an unknown type records the intent
        // source.
        Intent intent = $this$onCardClicked.activity.getIntent();
        DimensionUtils.trackIntentSource(intent, Strings.decode(""));
    }

    @Override
    @NonNull
    public DoneCardHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder does not read the item; all per-type content is set later in bindViewHolder.
        return new DoneCardHolder(view, adapter);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity equality keeps two cards of the same type distinct entries in the adapter.
        return this == other;
    }

    @Override
    public int hashCode() {
        // Hashing by type stays consistent with identity equality, since one object always has one
        // type; items of the same type share a hash but stay unequal.
        return type;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.done_page_list_card_item;
    }

    public static final class DoneCardHolder extends FlexibleViewHolder {

        @NonNull
        public final AppCompatImageView iconView;
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextView contentView;
        @NonNull
        public final TextView buttonView;

        public DoneCardHolder(@NonNull View view, @NonNull FlexibleAdapter<?> adapter) {
            // The four views are looked up once per holder so each bind can set them without
            // searching the layout again. The casts rely on the layout's ids naming views of these
            // types.
            super(view, adapter, false);

            View iconViewElementViaV = view.findViewById(R.id.icon_image_view);
            iconView = (AppCompatImageView) iconViewElementViaV;

            View titleViewElementViaV = view.findViewById(R.id.title_label);
            titleView = (TextView) titleViewElementViaV;

            View contentViewElementViaV = view.findViewById(R.id.content_label);
            contentView = (TextView) contentViewElementViaV;

            View buttonViewElementViaV = view.findViewById(R.id.button_label);
            buttonView = (TextView) buttonViewElementViaV;
        }
    }
}
