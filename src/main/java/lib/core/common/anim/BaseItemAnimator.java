/*
 * Adapts FlexibleItemAnimator's protected Impl hooks to public methods that subclasses implement.
 * The add, remove and pre-add Impl calls forward unchanged to animateAdd, animateRemove and
 * preAnimateAdd. The interpolator field mirrors the one given to the parent, so subclasses can use
 * it in their own animations.
 */
package lib.core.common.anim;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;

/**
 * FlexibleItemAnimator under the names its subclasses override: animateAdd/animateRemove/preAnimateAdd
 * stand for the add/remove hooks, and the listeners below end the animations they start.
 */
public abstract class BaseItemAnimator extends FlexibleItemAnimator {
    protected Interpolator interpolator = new LinearInterpolator();

    public abstract void animateAdd(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void animateRemove(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * By default this leaves the holder untouched and returns true. Override it to set a view's
     * starting state.
     */
    public boolean preAnimateAdd(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        // Both the parent's copy and the local field are updated, so they stay equal.
        super.setInterpolator(interpolator);
        this.interpolator = interpolator;
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int index) {
        animateAdd(holder, index);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
        animateRemove(holder, index);
    }

    @Override
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        return preAnimateAdd(holder);
    }

    /**
     * These are non-static inner classes, so they are created from within an animator instance,
     * for example inside a subclass's animateAdd.
     */
    public class AddAnimatorListener extends DefaultAddVpaListener {
        public AddAnimatorListener(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }
    }

    public class RemoveAnimatorListener extends DefaultRemoveVpaListener {
        public RemoveAnimatorListener(RecyclerView.ViewHolder viewHolder) {
            super(viewHolder);
        }
    }
}
