/*
 * A typed holder for the slide-to-unlock screen's views, filled once through the constructor.
 * getRoot returns rootView, and every field is final and annotated non-null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oh.app.modules.smartlocker.view.SlideUnlockLayout;

public final class SlideUnlockBinding implements ViewBinding {
    @NonNull
    public final SlideUnlockLayout rootView;

    @NonNull
    public final CardView cardLayout;

    /**
     * Both image fields share the AppCompatImageView type, so swapping the lock image and arrow
     * arguments would still compile.
     */
    @NonNull
    public final AppCompatImageView imageViewLockImage;

    @NonNull
    public final AppCompatTextView lockNumText;

    @NonNull
    public final ConstraintLayout relativeLayout;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView tvAlpha0;

    @NonNull
    public final TextView tvAlpha1;

    @NonNull
    public final TextView tipNumView;

    /**
     * This is a second SlideUnlockLayout field besides rootView. The two come in as separate
     * arguments, and the constructor does not check whether they are the same view.
     */
    @NonNull
    public final SlideUnlockLayout unlockLayout;

    @NonNull
    public final AppCompatImageView arrowImageView;

    /**
     * Several parameters are stored under other names: lockImgView becomes imageViewLockImage,
     * bgLeftView becomes tvAlpha0, bgRightView becomes tvAlpha1 and arrowImgView becomes
     * arrowImageView. Match arguments by position and type, not by name.
     */
    public SlideUnlockBinding(@NonNull SlideUnlockLayout rootView, @NonNull CardView cardLayout,
                               @NonNull AppCompatImageView lockImgView, @NonNull AppCompatTextView lockNumText, @NonNull ConstraintLayout relativeLayout,
                               @NonNull LinearLayout linearLayout, @NonNull TextView bgLeftView, @NonNull TextView bgRightView,
                               @NonNull TextView tipNumView, @NonNull SlideUnlockLayout unlockLayout, @NonNull AppCompatImageView arrowImgView) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.imageViewLockImage = lockImgView;
        this.lockNumText = lockNumText;
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        this.tvAlpha0 = bgLeftView;
        this.tvAlpha1 = bgRightView;
        this.tipNumView = tipNumView;
        this.unlockLayout = unlockLayout;
        this.arrowImageView = arrowImgView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

}
