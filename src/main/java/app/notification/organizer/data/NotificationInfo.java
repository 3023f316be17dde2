/*
 * Holds one captured notification for the organizer: its source package, app name and icon, title
 * and text fields, post time, the original Notification and its content PendingIntent. Identity
 * rests on id alone, since equals and hashCode both use only that field. Two instances with the
 * same id are therefore equal whatever their other fields hold, which matters in sets and as map
 * keys. String fields start empty rather than null.
 */
package app.notification.organizer.data;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationInfo {
    public long id;
    public String packageName="";
    public String title="";
    public Long postTime=0L;
    public Notification notification;
    public String appName="";
    public Drawable icon;
    public int notificationId;
    public String groupKey="";
    public String text="";
    public String subText="";
    public PendingIntent contentIntent;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // The exact class comparison runs first, so the cast that follows only ever sees a
        // NotificationInfo.
        if (!Intrinsics.areEqual(NotificationInfo.class, other.getClass())) {
            return false;
        }
        return other instanceof NotificationInfo && this.id == ((NotificationInfo) other).id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, the hash comes from id only; for example, two objects with id 5
        // and different titles hash alike.
        return Long.hashCode(this.id);
    }

    @Override
    public String toString() {
        // Builds the description from every field except packageName and contentIntent.
        String header = Strings.decode("");
        String titlePart = Strings.decode("") + this.title + Strings.decode("");
        String postTimePart = Strings.decode("") + this.postTime + Strings.decode("");
        String notificationPart = Strings.decode("") + this.notification + Strings.decode("");
        String idPart = Strings.decode("") + this.id + Strings.decode("");
        String notificationIdPart = Strings.decode("") + this.notificationId + Strings.decode("");
        String appNamePart = Strings.decode("") + this.appName + Strings.decode("");
        String groupKeyPart = Strings.decode("") + this.groupKey + Strings.decode("");
        String textPart = Strings.decode("") + this.text + Strings.decode("");
        String subTextPart = Strings.decode("") + this.subText + Strings.decode("");
        String iconPart = Strings.decode("") + this.icon + Strings.decode("");
        return header + titlePart + postTimePart + notificationPart + idPart + notificationIdPart
                + appNamePart + groupKeyPart + textPart + subTextPart + iconPart;
    }

    public final void setGroupKey(String groupKey){this.groupKey=groupKey;}

    public final void setAppName(String appName){this.appName=appName;}
}
