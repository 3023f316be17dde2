/*
 * Activity that does nothing beyond inflating its single fixed layout resource as its content view
 * on creation.
 */
package cn.calronex.ap.ui.pages;

import android.app.Activity;
import android.os.Bundle;

import com.oh.app.R;

public class BetaActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salapp_cn_calronex_ap_ui_yrgoyx23_activity_micrxb1);
    }

}
