/*
 * Activity whose only behaviour is to inflate its own fixed layout resource as the content view
 * when it is created.
 */
package cn.calronex.ap.ui.screens;

import android.app.Activity;
import android.os.Bundle;

import com.oh.app.R;

public class GrayActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salapp_cn_calronex_ap_ui_zzeighb33_activity_xpatxh7);
    }

}
