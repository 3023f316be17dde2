// Stands in for com.yarolegovich:discrete-scrollview (not served): how DiscreteScrollView transforms its items.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    /** position: the item's offset from the centre in item widths, -1 (left) .. 0 (centre) .. 1 (right). */
    void transformItem(View item, float position);
}
