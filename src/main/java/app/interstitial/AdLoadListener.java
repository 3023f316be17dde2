package app.interstitial;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhInterstitialAd;
import com.oh.ad.core.interstitialad.OhInterstitialAdLoader;

import app.main.core.Strings;

import h.n.h_2;
import h.r.b.o;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class AdLoadListener implements OhInterstitialAdLoader.InterstitialAdLoadListener {
    public final InterstitialAdManager manager;

    public AdLoadListener(InterstitialAdManager interstitialAdManager) {
        this.manager = interstitialAdManager;
    }

    @Override
    public void onAdReceived(@NotNull OhInterstitialAdLoader loader, @NotNull List<? extends OhInterstitialAd> list) {
        o.o00(loader, Strings.decode(""));
        o.o00(list, Strings.decode(""));
        Strings.decode("");
        Strings.decode("");
        this.manager.adLoader = null;
        if (!list.isEmpty()) {
            this.manager.interstitialAd = h_2.ooo(list);
        }
    }

    @Override
    public void onAdFinished(@NotNull OhInterstitialAdLoader loader, @Nullable OhAdError error) {
        o.o00(loader, Strings.decode(""));
        Strings.decode("");
        o.OoO(Strings.decode(""), error == null ? null : error.getMessage());
        this.manager.adLoader = null;
    }
}
