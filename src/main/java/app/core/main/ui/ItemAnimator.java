package app.core.main.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The lists' item animator: default add/remove/move animations, no cross-fade when an item only changes. */
public class ItemAnimator extends DefaultItemAnimator {

    public ItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
