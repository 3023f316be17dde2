/*
 * Base type for alerts. It holds a fixed title, message, button text and action label, each
 * exposed through a getter, and the title doubles as the analytics label. The int-masked
 * constructor lets subclasses fall back to empty button and action texts.
 */
package app.alert.window;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AlertItem {
    public final String actionLabel;
    public final String buttonText;
    public final String message;
    public final String title;

    // Bits 4 and 8 of defaultMarker select an empty button text and action label.
    public AlertItem(String title, String message, String buttonText, String actionLabel, int defaultMarker) {
        // NamedTimedItem passes 12, which sets both bits, so its null button text and action label
        // are stored as empty strings.
        buttonText = (defaultMarker & 4) != 0 ? "" : buttonText;
        actionLabel = (defaultMarker & 8) != 0 ? "" : actionLabel;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.actionLabel = actionLabel;
    }

    public AlertItem(String title, String message, String buttonText, String actionLabel, DefaultConstructorMarker marker) {
        // Stores all four texts exactly as given, nulls included.
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.actionLabel = actionLabel;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getMessage() {
        return message;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getTitle() {
        return title;
    }

    // The label events about this alert carry.
    public String getAnalyticsLabel() {
        return getTitle();
    }
}
