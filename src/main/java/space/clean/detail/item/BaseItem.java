/*
 * Base class for one file row in a FlexibleAdapter list. It keeps the context, the file record and
 * the row's check state. Subclasses supply the listener hook, the checked setter, the layout and
 * the binding.
 */
package space.clean.detail.item;

import android.content.Context;
import android.view.View;

import com.oh.clean.data.FileTypeInfo;

import space.clean.detail.SelectionListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * 一个文件项的UI封装
 */
public abstract class BaseItem extends AbstractFlexibleItem<BaseItem.BaseViewHolder> {

    public BaseItem(Context context, FileTypeInfo fileInfo) {
        super();
        this.context = context;
        this.fileInfo = fileInfo;
        // New items start unchecked, so a head built from fresh children reports the unchecked
        // state until something is checked.
        this.checkState = 1;
    }

    public abstract void setListener(SelectionListener listener);

    public abstract void setChecked(boolean checked);

    // 上下文------------------------------------------------------------------------------------------------------------------------------
    public final Context getContext() {
        return context;
    }

    public static class BaseViewHolder extends FlexibleViewHolder {

        public BaseViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, false);
        }

    }

    // 属性------------------------------------------------------------------------------------------------------------------------------
    public final Context context;
    /**
     * Subclasses and HeadItem read size, path and type from this record; HeadItem sums the sizes
     * into its total.
     */
    public final FileTypeInfo fileInfo;

    // 勾选状态：0 已勾选，1 未勾选
    public int checkState;
}
