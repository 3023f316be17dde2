/*
 * Each screen holds at most one dialog. Every show-style alias funnels into displayDialog and
 * every close-style alias into dismissDialog, and onDestroy dismisses whatever is still held.
 */
package f.n.h.b.a;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

/** The screens' base: keeps at most one dialog on show and dismisses it with the screen. */
public class BaseActivity extends AppCompatActivity {
    private Dialog dialog;

    public void displayDialog(Dialog newDialog) {
        // The previous dialog is dismissed first, so two never stack. The new one is stored even
        // when it is not shown, so a later dismiss still clears it.
        dismissDialog();
        dialog = newDialog;
        // Null only empties the slot, and a finishing screen skips show().
        if (newDialog != null && !isFinishing()) {
            newDialog.show();
        }
    }

    public void showDialog(Dialog newDialog) {
        displayDialog(newDialog);
    }

    public void showDialogSafely(Dialog newDialog) {
        displayDialog(newDialog);
    }

    public void trackDialog(Dialog newDialog) {
        displayDialog(newDialog);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void closeDialog() {
        dismissDialog();
    }

    public void showManagedDialog(Dialog newDialog) {
        displayDialog(newDialog);
    }

    public void dismissManagedDialog() {
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
