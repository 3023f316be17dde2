/*
 * Fragment showing main_fragment_tools, whose root must be a FrameLayout, padded down by the
 * status bar height. It stores its host activity on attach, clears its view map when the view is
 * torn down, and logs an analytics event whenever the page is reported shown.
 */
package app.tools.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.notification.action.PageVisibleListener;
import lib.common.ui.statusbar.StatusBarHelper;
import app.core.framework.analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ToolsFragment extends Fragment implements PageVisibleListener {

    public Activity activity;

    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, Strings.decode(""));
        View view = inflater.inflate(R.layout.main_fragment_tools, null, false);
        if (view == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        FrameLayout layout = (FrameLayout) view;
        Strings.decode("");
        // StatusBarHelper.statusBarHeight is read once per inflation, so content starts below the
        // status bar as measured at that moment.
        layout.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        Intrinsics.checkNotNullExpressionValue(layout, Strings.decode(""));
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cachedViews.clear();
    }

    @Override
    public void onPageShown() {
        // Runs on every onPageShown call with no extra parameters, so repeated showings log
        // repeated events.
        Analytics.logEvent(Strings.decode(""), null);
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }
}
