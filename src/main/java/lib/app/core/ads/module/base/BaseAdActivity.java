package lib.app.core.ads.module.base;

import android.app.Activity;
import android.os.Bundle;

// Screen the ad SDK shows an external interstitial in. The SDK here hands over no ad, so there is nothing to host: it closes at once.
public abstract class BaseAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
