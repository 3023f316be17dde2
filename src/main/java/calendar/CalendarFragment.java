/*
 * Fragment whose whole view is the inflated calendar layout; it also keeps the activity it is
 * attached to. onAttach runs before onCreateView, so the activity field is set by the time the
 * view exists. The view map is emptied when the view is destroyed.
 */
package calendar;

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

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CalendarFragment extends Fragment {
    public Map<Integer, View> fragmentViews = new LinkedHashMap<>();
    public Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, Strings.decode(""));
        // No parent is passed, so the view is not attached here; the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.main_fragment_calendar, null, false);
        if (view == null) {
            throw new NullPointerException(Strings.decode(""));
        } else {
            FrameLayout rootView = (FrameLayout) view;
            Strings.decode("");
            Intrinsics.checkNotNullExpressionValue(rootView, Strings.decode(""));
            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.fragmentViews.clear();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.activity = (Activity) context;
    }
}
