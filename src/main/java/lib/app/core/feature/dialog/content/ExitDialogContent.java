package lib.app.core.feature.dialog.content;

import app.core.main.modules.prevent.menu.ExitPromptItem;

/** The texts of a screen's exit dialog. */
public class ExitDialogContent extends ExitPromptItem {

    public ExitDialogContent(String type, String title, String subtitle, String label, String tag) {
        super(type, title, subtitle, label, tag);
    }
}
