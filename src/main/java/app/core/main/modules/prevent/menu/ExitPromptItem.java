package app.core.main.modules.prevent.menu;

/** What a leave-the-screen prompt says: its event type, title, subtitle and the two button labels. */
public class ExitPromptItem {
    public final String type;
    public final String title;
    public final CharSequence subtitle;
    public final String label;
    public final String tag;

    public ExitPromptItem(String type, String title, CharSequence subtitle, String label, String tag) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.tag = tag;
    }
}
