/*
 * Holds the five views of one scan-result row, looked up once when the holder is created. The bind
 * methods in DangerTypeItem and PermissionItem then set these views directly.
 */
package antivirus.scan.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.R;

import lib.text.codec.Strings;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class DangerViewHolder extends FlexibleViewHolder {

    
    public final ImageView icon;

    public  final TextView title;

    public final TextView subTitle;

    public final Button processButton;

    public final AppCompatImageView checkMark;

    public DangerViewHolder( View view,  FlexibleAdapter<?> adapter) {
        // false is passed as the sticky-header argument of FlexibleViewHolder.
        super(view, adapter, false);
        // Each lookup is followed by a null check, so a layout missing any of these ids fails here
        // at creation. The icon view must be an AppCompatImageView or a subclass to pass the cast.
        this.icon = (AppCompatImageView)view.findViewById(R.id.iconImageView);
        Intrinsics.checkNotNullExpressionValue(this.icon, Strings.get(""));
        this.title = (TextView)view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(this.title, Strings.get(""));
        this.subTitle = (TextView)view.findViewById(R.id.subTitle);
        Intrinsics.checkNotNullExpressionValue(this.subTitle, Strings.get(""));
        this.processButton = (Button)view.findViewById(R.id.processButton);
        Intrinsics.checkNotNullExpressionValue(this.processButton, Strings.get(""));
        this.checkMark = (AppCompatImageView)view.findViewById(R.id.checkMarkImageView);
        Intrinsics.checkNotNullExpressionValue(this.checkMark, Strings.get(""));
    }


}
