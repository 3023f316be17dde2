/*
 * Shows a full-screen prompt with a looping Lottie background and a title that highlights the junk
 * size saved by an earlier scan, read from the preferences named by DrareBexLauncher.prefsName.
 * The detail button opens the DrareBex flow through DrareBexLauncher and then closes the prompt,
 * while the close button only closes it. After either button closes the prompt, an event is logged
 * through CacheManager or CacheHolder, chosen by the source read from the launching intent.
 */
package com.oh.app.modules.drarebex.content;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.oh.app.R;
import com.oh.app.view.FlashButton;

import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.drarebex.detail.DrareBexLauncher;
import app.cache.manager.CacheHolder;
import app.cache.hint.CacheManager;
import app.util.SizeFormatter;
import app.core.storage.prefs.PrefsStore;
import lib.common.ui.statusbar.StatusBarHelper;
import f.j.b.j.a.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 微信垃圾清理内容弹窗
 */
public final class WXCleanContentActivity extends BaseActivity {
    /**
     * 来源类型
     */
    public String sourceType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_for_activity_wx_clean_warning_style);
        //增加背景动效
        LottieAnimationView lottieAnimationView = findViewById(R.id.uh);
        lottieAnimationView.setAnimation(Strings.decode(""));
        lottieAnimationView.setImageAssetsFolder(Strings.decode(""));
        lottieAnimationView.playAnimation();

        StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        statusBarHelper.setTranslucent();
        statusBarHelper.apply();
        View rootView = findViewById(R.id.root_view);
        // The status bar is made translucent first. The top padding is then set to
        // StatusBarHelper.statusBarHeight so the content starts below the bar, and the layout's
        // own bottom padding is kept.
        int paddingTop = StatusBarHelper.statusBarHeight;
        rootView.setPadding(0, paddingTop, 0, rootView.getPaddingBottom());

        // The source is compared in both click handlers. Null is turned into the same empty value
        // the field starts with.
        sourceType = DimensionUtils.getSource(getIntent());
        if (sourceType == null) {
            sourceType = "";
        }

        TextView titleTv = findViewById(R.id.a95);
        FlashButton detailBtn = findViewById(R.id.yc);
        AppCompatImageView closeBtn = findViewById(R.id.hk);

        //展示数据
        String sizeStr = SizeFormatter.INSTANCE.format(PrefsStore.instance.getPrefs(
                        DrareBexLauncher.prefsName)
                .getLong(DrareBexLauncher.wxScannedSizeKey, 0L), false);

        // The formatted size is put into the title resource. A missing preference key reads as 0L,
        // so the title then shows a zero size rather than failing.
        SpannableString ss = new SpannableString(getString(R.string.wx_cleaner_activity_content_title, sizeStr));
        // The span runs from index 2 to sizeStr.length() + 2, so it covers the size only when the
        // resource text puts the size right after two characters. For example, a 7-character size
        // such as "12.5 MB" gives the range 2 to 9.
        DimensionUtils.applySpan(ss, 2, sizeStr.length() + 2);
        titleTv.setText(ss);

        //关闭按钮操作
        closeBtn.setOnClickListener(v -> {
            // finish() only asks for the activity to close, so the logging below still runs in
            // this same click.
            finish();
            if (Intrinsics.areEqual(sourceType, Strings.decode(""))) {
                CacheManager.INSTANCE.logInfo(Strings.decode(""));
            } else if (Intrinsics.areEqual(sourceType, Strings.decode(""))) {
                CacheHolder.INSTANCE.logInfo(Strings.decode(""));
            }
        });

        //开始清理并做日志记录
        detailBtn.startFlash();
        detailBtn.setOnClickListener(v -> {
            // The next screen is started first, with this activity as the context, and the prompt
            // is closed afterwards.
            DrareBexLauncher.INSTANCE.startDrareBex(this);
            finish();
            if (Intrinsics.areEqual(sourceType, Strings.decode(""))) {
                CacheManager.INSTANCE.logWarning(Strings.decode(""));
            } else if (Intrinsics.areEqual(sourceType, Strings.decode(""))) {
                CacheHolder.INSTANCE.logWarning(Strings.decode(""));
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
