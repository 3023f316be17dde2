/*
 * Shows a lighter completion screen built from the ResultPage held in DonePageLauncher.pendingPage
 * and plays an entry animation of three parts together. onCreate sets the title and then fills
 * either a plain description, when the page is checked, or a size value, a unit and a subtitle. It
 * posts playEnterAnimations to the root view so the animation runs after layout, when view
 * positions and heights are known. Three value animators run from 1 to 0 over 440 ms and drive the
 * image, description and bottom layouts through the update methods. The set is kept in animatorSet
 * so onStop can cancel it, and every view lookup goes through findCachedView, which memoizes
 * findViewById results by id.
 */
package com.oh.app.modules.donepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;
import com.oh.app.view.TypefaceTextView;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.BraviRoResultPage;
import app.donepage.boost.ResultPage;
import app.donepage.boost.TimedResultPage;
import app.util.SizeFormatter;
import core.common.base.analytics.EventLogger;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;

import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DonePageLiteAdActivity extends BaseActivity {
    
    /**
     * Holds the running entry animation so onStop can cancel it; it stays null until
     * playEnterAnimations runs.
     */
    public AnimatorSet animatorSet;
    public String pageId = "";
    /**
     * Id-to-view memo filled by findCachedView; only non-null lookups are stored, so an id missing
     * from the layout is searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_lite_ad);
        setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.transparentStatusBar();
        statusBarHelper.apply();
        ViewGroup rootView = (ConstraintLayout)this.findCachedView(R.id.rootView);
        // Keeps the content below the status bar
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        // The page is read from a static field on the launcher rather than from the intent; when
        // it is null, only the toolbar, status bar, animation and event are set up.
        ResultPage resultPage = DonePageLauncher.pendingPage;
        if (resultPage != null) {
            ((Toolbar)this.findCachedView(R.id.toolbar)).setTitle(resultPage.title);
            // A checked page shows only its description text, while an unchecked one shows the
            // size, its unit and a subtitle instead.
            if (resultPage.checked) {
                TypefaceTextView descText = (TypefaceTextView)this.findCachedView(R.id.doneDescText);
                descText.setVisibility(View.VISIBLE);
                descText = (TypefaceTextView)this.findCachedView(R.id.doneDescText);
                descText.setText((CharSequence)resultPage.contentDescription);
            } else {
                TextView unitText = (TextView)this.findCachedView(R.id.doneUnitText);
                unitText.setVisibility(View.VISIBLE);
                TypefaceTextView sizeText = (TypefaceTextView)this.findCachedView(R.id.doneSizeText);
                sizeText.setVisibility(View.VISIBLE);
                TextView subTitleLabel = (TextView)this.findCachedView(R.id.subTitleLabel);
                subTitleLabel.setVisibility(View.VISIBLE);
                subTitleLabel = (TextView)this.findCachedView(R.id.subTitleLabel);
                subTitleLabel.setText((CharSequence)resultPage.contentDescription);
                // The formatted size is split into its value and its unit
                List<String> nums = null;
                // Only TimedResultPage and BraviRoResultPage carry a timestamp to format; for any
                // other subtype nums stays null and the size and unit texts keep their layout
                // defaults.
                if (resultPage instanceof TimedResultPage) {
                    nums = StringsKt.split(SizeFormatter.INSTANCE.format(((TimedResultPage)resultPage).timestamp, true), new String[]{" "}, false, 0);
                } else if (resultPage instanceof BraviRoResultPage) {
                    nums = StringsKt.split(SizeFormatter.INSTANCE.format(((BraviRoResultPage)resultPage).timestamp, true), new String[]{" "}, false, 0);
                }
                if (nums != null) {
                    sizeText = (TypefaceTextView)this.findCachedView(R.id.doneSizeText);
                    // If the formatter returned "12.5 MB", the split on a space would give "12.5"
                    // at index 0 for the value and "MB" at index 1 for the unit; limit 0 means the
                    // string is split at every space.
                    sizeText.setText((CharSequence)nums.get(0));
                    unitText = (TextView)this.findCachedView(R.id.doneUnitText);
                    unitText.setText((CharSequence)nums.get(1));
                }
            }
        }
        ((ConstraintLayout)this.findCachedView(R.id.rootView)).post(new Runnable() {
            public void run() {
                // Posted to the root view so it runs after the first layout pass; the start
                // offsets are read from getX, getY, getWidth and getHeight, which are all zero
                // before layout.
                playEnterAnimations(DonePageLiteAdActivity.this);
            }
        });
        EventLogger.logEvent(Strings.decode(""), Strings.decode(""), pageId, Strings.decode(""), Strings.decode(""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnimatorSet set = this.animatorSet;
        if (set != null) {
            // Cancelling stops the update callbacks from moving views after the activity is
            // stopped; each view keeps whatever translation, scale and alpha it had at that
            // moment.
            set.cancel();
        }
    }

    /**
     * Returns the view for the id, calling findViewById only on a cache miss; an id absent from
     * the layout yields null and is not cached.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final void playEnterAnimations(final DonePageLiteAdActivity activity) {
        LinearInterpolator interpolator = new LinearInterpolator();
        // Each animator runs its value from 1.0 down to 0.0, so an offset multiplied by the value
        // starts at full size and shrinks to zero, landing each layout at its laid-out position.
        ValueAnimator imageValueAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        imageValueAnimator.setDuration(440L);
        imageValueAnimator.setInterpolator(interpolator);
        // Offset that puts the image layout's centre on startPositionView's centre: the difference
        // of the left edges plus half the width difference. For example, a start view at x 100
        // with width 40 and an image at x 300 with width 120 give 100 - 300 + (40 - 120) / 2 =
        // -240.
        float imageInitialX = activity.findCachedView(R.id.startPositionView).getX() - ((ConstraintLayout)activity.findCachedView(R.id.doneImageLayout)).getX() + (activity.findCachedView(R.id.startPositionView).getWidth() - ((ConstraintLayout)activity.findCachedView(R.id.doneImageLayout)).getWidth()) / 2;
        float imageInitialY = activity.findCachedView(R.id.startPositionView).getY() - ((ConstraintLayout)activity.findCachedView(R.id.doneImageLayout)).getY() + (activity.findCachedView(R.id.startPositionView).getHeight() - ((ConstraintLayout)activity.findCachedView(R.id.doneImageLayout)).getHeight()) / 2;
        imageValueAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            // Each layout is made visible in onAnimationStart, at the moment its offsets begin
            // being applied.
            public void onAnimationStart(Animator animator) {
                View layout = (ConstraintLayout)activity.findCachedView(R.id.doneImageLayout);
                layout.setVisibility(View.VISIBLE);
            }
        });
        imageValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animator) {
                updateImageLayout(activity, imageInitialX, imageInitialY, animator);
            }
        });
        ValueAnimator descValueAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        descValueAnimator.setDuration(440L);
        descValueAnimator.setInterpolator(interpolator);
        // The description starts 50 dp to the left of and 60 dp below its final place and moves
        // there while it grows from nothing.
        float descInitialTranslationX = (float)DimensionUtils.dpToPx(-50);
        float descInitialTranslationY = (float)DimensionUtils.dpToPx(60);
        descValueAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                View layout = (ConstraintLayout)activity.findCachedView(R.id.doneDescLayout);
                layout.setVisibility(View.VISIBLE);
            }
        });
        descValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animator) {
                updateDescLayout(activity, descInitialTranslationX, descInitialTranslationY, animator);
            }
        });
        ValueAnimator bottomValueAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        bottomValueAnimator.setDuration(440L);
        bottomValueAnimator.setInterpolator(interpolator);
        // The bottom layout's own height, read after layout, so the layout starts pushed down by
        // its full height and slides up into place.
        int bottomHeight = ((ConstraintLayout)activity.findCachedView(R.id.bottomLayout)).getHeight();
        bottomValueAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                View layout = (ConstraintLayout)activity.findCachedView(R.id.bottomLayout);
                layout.setVisibility(View.VISIBLE);
            }
        });
        bottomValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animator) {
                updateBottomLayout(activity, bottomHeight, animator);
            }
        });
        // All three animators start at once and share the 440 ms linear timing, so they finish
        // together.
        AnimatorSet animatorSet = new AnimatorSet();
        activity.animatorSet = animatorSet;
        animatorSet.playTogether(new Animator[]{(Animator)imageValueAnimator, (Animator)descValueAnimator, (Animator)bottomValueAnimator});
        animatorSet.start();
    }

    /**
     * Moves the image from its start offset to its laid-out position while it shrinks from double
     * size to normal size.
     */
    public static final void updateImageLayout(DonePageLiteAdActivity activity, float initialX, float initialY, ValueAnimator animator) {
        ViewGroup layout = (ConstraintLayout)activity.findCachedView(R.id.doneImageLayout);
        // Translation is the initial offset times the value; with initialX -240 and a value of 0.5
        // the layout sits at -120.
        layout.setTranslationX(initialX * ((Float)animator.getAnimatedValue()).floatValue());
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneImageLayout);
        layout.setTranslationY(initialY * ((Float)animator.getAnimatedValue()).floatValue());
        // Scale runs from 2.0 down to 1.0 as the value falls, so the image starts at double size.
        float scale = ((Float)animator.getAnimatedValue()).floatValue() + 1.0F;
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneImageLayout);
        layout.setScaleX(scale);
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneImageLayout);
        layout.setScaleY(scale);
    }

    public static final void updateDescLayout(DonePageLiteAdActivity activity, float translationX, float translationY, ValueAnimator animator) {
        ViewGroup layout = (ConstraintLayout)activity.findCachedView(R.id.doneDescLayout);
        layout.setTranslationX(translationX * ((Float)animator.getAnimatedValue()).floatValue());
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneDescLayout);
        layout.setTranslationY(translationY * ((Float)animator.getAnimatedValue()).floatValue());
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneDescLayout);
        // Alpha and scale use the animated fraction, which rises from 0 to 1 while the linear
        // value falls, so the description fades in and grows as its offset shrinks.
        layout.setAlpha(animator.getAnimatedFraction());
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneDescLayout);
        layout.setScaleX(animator.getAnimatedFraction());
        layout = (ConstraintLayout)activity.findCachedView(R.id.doneDescLayout);
        layout.setScaleY(animator.getAnimatedFraction());
    }

    public static final void updateBottomLayout(DonePageLiteAdActivity activity, int bottomDistance, ValueAnimator animator) {
        ViewGroup layout = (ConstraintLayout)activity.findCachedView(R.id.bottomLayout);
        float distance = (float)bottomDistance;
        // With a height of 200 px and a value of 0.25, the layout sits 50 px below its resting
        // place.
        layout.setTranslationY(distance * ((Float)animator.getAnimatedValue()).floatValue());
    }
}
