/*
 * Shows an express ad as one card in a FlexibleAdapter list. The item keeps a context and an ad
 * placement id, and createViewHolder hands both to AdCardHolder. The holder builds one
 * OhExpressAdView, adds it to the layout's ad container and listens for its events. Each bind asks
 * that ad view to switch its ad. The listener shows the bottom spacer when an ad is switched in
 * and hides it when the ad is closed.
 */
package app.home.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhExpressAd;
import com.oh.ad.core.expressad.OhExpressAdView;
import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public final class AdCardItem extends AbstractFlexibleItem<AdCardItem.AdCardHolder> {

    @NonNull
    public final Context context;
    @NonNull
    public final String placementId;

    public AdCardItem(@NonNull Context context, @NonNull String placementId) {
        super();

        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull AdCardHolder holder, int position, @Nullable List payloads) {
        holder.expressAdView.switchAd();
    }

    // Nothing to release for this item
    @Override
    public void unbindViewHolder(@NonNull FlexibleAdapter adapter, @NonNull AdCardHolder holder, int position) {

    }

    @NonNull
    @Override
    public AdCardHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder takes the placement id of the item that creates it, and the ad view built
        // there is reused for every later bind of that holder.
        return new AdCardHolder(this.context, view, this.placementId, adapter);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Equality is by identity, so two items with the same placement are still distinct list
        // entries.
        return other == this;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with identity equality, because equal items are the
        // same object and always share it.
        return AdCardItem.class.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_home_express_view;
    }

    public static final class AdCardHolder extends FlexibleViewHolder {

        @NonNull
        public final View rootView;
        @NonNull
        public final View bottomOffsetView;
        @NonNull
        public final ViewGroup adContainer;
        @NonNull
        public final OhExpressAdView expressAdView;

        public AdCardHolder(@NonNull Context context, @NonNull View view, @NonNull String placementId, @NonNull FlexibleAdapter<?> adapter) {
            super(view, adapter, false);

            rootView = view;
            View bottomOffsetViewElementViaV = view.findViewById(R.id.ad_bottom_offset);

            bottomOffsetView = (View) bottomOffsetViewElementViaV;
            View adContainerElementViaV = rootView.findViewById(R.id.ad_container);
            adContainer = (ViewGroup) adContainerElementViaV;
            // The listener is attached before the view is added to the container, so no close or
            // switch event reaches the view before its handler is in place.
            expressAdView = new OhExpressAdView(context, placementId);
            expressAdView.setExpressAdViewListener(new OhExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdFirstViewed(@NonNull OhExpressAdView adView, @NonNull OhExpressAd ad) {

                }

                @Override
                public void onAdClicked(@NonNull OhExpressAdView adView, @NonNull OhExpressAd ad) {

                }

                @Override
                public void onAdClosed(@NonNull OhExpressAdView adView, @NonNull OhExpressAd ad) {
                    // Removing the spacer collapses the extra space under a closed ad;
                    // onAdSwitched makes it visible again when a new ad comes in.
                    bottomOffsetView.setVisibility(View.GONE);
                }

                @Override
                public void onAdSwitched(@NonNull OhExpressAdView adView, @NonNull OhExpressAd ad) {
                    bottomOffsetView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailed(@NonNull OhExpressAdView adView, @NonNull OhAdError error) {

                }
            });
            adContainer.addView(expressAdView);
        }
    }
}
