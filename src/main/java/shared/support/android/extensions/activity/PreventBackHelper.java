/*
 * The prompt is built by hand from dialog_prevent_back, with its texts and two buttons filled from
 * an ExitPromptActionItem and its three clicks routed to DimensionUtils handlers along with the
 * activity and item. The Checkable is the only state between calls: showPreventBack sets it before
 * showing, so any later call finishes the activity instead. onPreventBackStop dismisses the dialog
 * through the activity and leaves the Checkable as it is.
 */
package shared.support.android.extensions.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oh.app.R;

import app.core.main.modules.prevent.menu.ExitPromptActionItem;
import app.ui.select.Checkable;
import f.j.b.j.a.DimensionUtils;
import f.n.h.b.a.BaseActivity;

/** The leave-the-screen prompt: asked once per screen (the Checkable remembers it), then back leaves. */
public final class PreventBackHelper {
    private PreventBackHelper() {
    }

    public static void showPreventBack(BaseActivity activity, Checkable asked, ExitPromptActionItem item) {
        if (asked.isChecked()) {
            activity.finish();
            return;
        }
        // Marked before anything is shown, so however the user closes the prompt, the next back
        // press leaves.
        asked.setChecked(true);
        // Inflated with no parent, so the size comes from setLayout below, not from the layout's
        // root params.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_prevent_back, null);
        ((TextView) dialogView.findViewById(R.id.a94)).setText(item.title);
        ((TextView) dialogView.findViewById(R.id.i1)).setText(item.subtitle);
        Button actionButton = dialogView.findViewById(R.id.yc);
        Button leaveButton = dialogView.findViewById(R.id.fu);
        actionButton.setText(item.label);
        leaveButton.setText(item.tag);
        // Each button passes the activity, the item and the clicked view; what each click does
        // rests with DimensionUtils.
        actionButton.setOnClickListener(v -> DimensionUtils.onActionPositiveClick(activity, item, v));
        leaveButton.setOnClickListener(v -> DimensionUtils.onActionNegativeClick(activity, item, v));
        dialogView.findViewById(R.id.hk).setOnClickListener(v -> DimensionUtils.onActionCloseClick(activity, item, v));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(dialogView);
        activity.showDialog(dialog);
        if (dialog.getWindow() != null) {
            // Screen width less DimensionUtils.dp2px(24): if that gives 72 px, a 1080 px wide
            // screen gets a 1008 px wide dialog, its height wrapping the content.
            dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels - DimensionUtils.dp2px(24),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void onPreventBackStop(BaseActivity activity, Checkable asked) {
        activity.dismissDialog();
    }
}
