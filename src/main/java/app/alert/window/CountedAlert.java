/*
 * Base for alerts whose display is limited by a counter kept in ExternalAlertHelper.alertStore.
 * The four leading constructor strings go to AlertItem and come back out through the overridden
 * getters, which ExternalAlertHelper uses as store keys. shownCountKey names the counter and
 * intervalKey feeds its starting value. A shownCountKey equal to a fixed sentinel string switches
 * counting off.
 */
package app.alert.window;

import lib.text.codec.Strings;
import lib.oh.base.common.helper.DataQueryHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class CountedAlert extends AlertItem
{
    public final String extraKey;
    public final String alertId;
    public final String packageName;
    public final String countKey;
    public final String shownCountKey;
    public final String intervalKey;

    /**
     * Steps the stored count down by one. With nothing stored yet it starts from the display
     * interval, so an interval of 5 stores 4.
     */
    public final void decrementShownCount() {
        if (!Intrinsics.areEqual(this.shownCountKey, Strings.get(""))) {
            ExternalAlertHelper.alertStore.putInt(this.shownCountKey, this.getShownCount() - 1);
        }
    }

    @Override
    public String getButtonText() {
        return this.packageName;
    }

    @Override
    public String getMessage() {
        return this.alertId;
    }

    /**
     * The sentinel key reports Integer.MAX_VALUE. Otherwise the stored value is read, defaulting
     * to getDisplayInterval when none has been written.
     */
    public final int getShownCount() {
        if (Intrinsics.areEqual(this.shownCountKey, Strings.get(""))) {
            return Integer.MAX_VALUE;
        }
        return ExternalAlertHelper.alertStore.getInt(this.shownCountKey, this.getDisplayInterval());
    }

    public final int getDisplayInterval() {
        return DataQueryHelper.query(0, Strings.get(""), Strings.get(""), Strings.get(""), Strings.get(""), this.intervalKey);
    }

    @Override
    public String getActionLabel() {
        return this.countKey;
    }

    @Override
    public String getTitle() {
        return this.extraKey;
    }

    public CountedAlert(final String extraKey, final String alertId, final String packageName, final String countKey, final String shownCountKey, final String intervalKey, final DefaultConstructorMarker defaultConstructorMarker) {
        super(extraKey, alertId, packageName, countKey, null);
        this.extraKey = extraKey;
        this.alertId = alertId;
        this.packageName = packageName;
        this.countKey = countKey;
        this.shownCountKey = shownCountKey;
        this.intervalKey = intervalKey;
    }
}
