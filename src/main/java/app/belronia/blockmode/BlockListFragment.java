/*
 * Shows the stored block list as an expandable list in which each entry can be called or removed,
 * and offers a bottom popup for adding entries by typing numbers or importing contacts.
 * updateItems compares the list from BelroNiaHelper with the shown items and rebuilds them only
 * when they differ. onCreateView and the content observer both call it and push the result to the
 * FlexibleAdapter. onAttach must run before onCreateView and showMethodPopup, because they use the
 * activity and the dim overlay it adds. The overlay fades in when the popup opens and fades out
 * and is hidden when the popup is dismissed.
 */
package app.belronia.blockmode;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.belronia.blacklist.ContractsImportActivity;
import com.oh.app.modules.belronia.blacklist.InputNumbersActivity;
import com.oh.app.modules.belronia.data.BlackListData;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import kotlin.collections.CollectionsKt;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.text.codec.Strings;
import app.belronia.util.BelroNiaHelper;
import app.belronia.util.CallHelper;
import app.core.storage.prefs.PrefsStore;
import f.n.h.b.a.BaseActivity;

/**
 * Implements ItemListener so each BlockListItem can hand its call and remove requests to this
 * fragment.
 */
public final class BlockListFragment extends Fragment implements BlockListItem.ItemListener {
    public RecyclerView recyclerView;
    public View rootView;
    public View dimView;
    public FlexibleAdapter<AbstractFlexibleItem<?>> adapter;
    public BaseActivity activity;
    public PopupWindow popupWindow;
    public View emptyContainer;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Backing list for the adapter; updateItems and onRemove change it in place and then pass it
     * to updateDataSet.
     */
    public final ArrayList<BlockListItem> items = new ArrayList<>();
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; it delays
     * popup dismissal after an input activity starts.
     */
    public final Handler handler = new Handler();
    /**
     * Built in the constructor so the same instance exists for registration in onCreateView and
     * unregistration in onDestroyView.
     */
    public final ContentObserver contentObserver;

    public BlockListFragment() {
        Handler observerHandler = new Handler();
        // onChange is delivered through observerHandler, so the adapter is updated on the thread
        // that constructed the fragment.
        contentObserver = new ContentObserver(observerHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Refresh the shown list when the stored block list changes
                if (BlockListFragment.tryUpdateItems(BlockListFragment.this)) {
                    BlockListFragment fragment = BlockListFragment.this;
                    FlexibleAdapter flexibleAdapter = fragment.adapter;
                    // The false argument replaces the data set without item animations.
                    flexibleAdapter.updateDataSet(fragment.items, false);
                }
            }
        };
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        this.activity = (BaseActivity) context;
        BaseActivity baseActivity = this.activity;
        View dimView = new View(baseActivity);
        this.dimView = dimView;
        // Starts fully transparent and GONE (8), so it neither shows nor takes touches until
        // showMethodPopup fades it in.
        dimView.setAlpha(0.0f);
        View view = this.dimView;
        view.setVisibility(8);
        View view2 = this.dimView;
        BaseActivity baseActivity2 = this.activity;
        view2.setBackgroundColor(ContextCompat.getColor(baseActivity2, R.color.black_60_transparent));
        AppCompatActivity appCompatActivity = this.activity;
        // Added on top of the activity's content view so it covers the whole page beneath the
        // popup; without a content view the overlay is never attached.
        ViewGroup viewGroup = (ViewGroup) appCompatActivity.findViewById(android.R.id.content);
        if (viewGroup != null) {
            View view3 = this.dimView;
            viewGroup.addView(view3);
        }
    }

    @Override // app.belronia.blockmode.BlockListItem.ItemListener
    public void onCall(@NonNull BlockListItem blockListItem) {
        CallHelper callHelper = CallHelper.instance;
        BaseActivity baseActivity = this.activity;
        // Dials the number stored in the row, not its display name.
        callHelper.call(baseActivity, blockListItem.number);
    }

    @Override // androidx.fragment.app.Fragment
    @NonNull
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.call_assistant_fragment_block_list, viewGroup, false);
        this.rootView = inflate;
        View findViewById = inflate.findViewById(R.id.empty_container);
        this.emptyContainer = findViewById;
        View findViewById2 = inflate.findViewById(R.id.recycler_view);
        RecyclerView recyclerView = (RecyclerView) findViewById2;
        this.recyclerView = recyclerView;
        BaseActivity baseActivity = this.activity;
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(baseActivity));
        ArrayList<BlockListItem> arrayList = this.items;
        // The adapter is built over the same items list that updateItems fills.
        FlexibleAdapter flexibleAdapter = new FlexibleAdapter<>(arrayList, null);
        this.adapter = flexibleAdapter;
        RecyclerView recyclerView2 = this.recyclerView;
        recyclerView2.setAdapter(flexibleAdapter);
        FlexibleAdapter flexibleAdapter2 = this.adapter;
        // Scrolls the list so that the sub item of an expanded row comes into view.
        flexibleAdapter2.setAutoScrollOnExpand(true);
        RecyclerView recyclerView3 = this.recyclerView;
        recyclerView3.setHasFixedSize(true);
        // On first creation items is empty, so a stored list of, say, 3 entries differs in size,
        // is rebuilt and shown. With an empty stored list, 0 equals 0, nothing is rebuilt and the
        // empty placeholder keeps its layout visibility.
        if (updateItems()) {
            FlexibleAdapter flexibleAdapter3 = this.adapter;
            flexibleAdapter3.updateDataSet(arrayList, false);
        }
        // Watches the black list key, so any later change to the stored list reaches
        // contentObserver.onChange.
        PrefsStore.contactsObserverHolder.register(BelroNiaHelper.spName, BelroNiaHelper.keyBlackList, this.contentObserver);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        ContentObserver observer = this.contentObserver;
        // Unregister the observer added in onCreateView; failures are ignored
        try {
            Context context = PrefsStore.context;
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                contentResolver.unregisterContentObserver(observer);
            }
        } catch (Throwable ignored) {
        }
        // Dropped together with the view, because the cached views belong to the destroyed
        // hierarchy.
        this.viewCache.clear();
    }

    @Override // app.belronia.blockmode.BlockListItem.ItemListener
    public void onRemove(@NonNull BlockListItem blockListItem) {
        // BlockListItem.equals is identity, so only this exact row is removed, even if another row
        // has the same number.
        this.items.remove(blockListItem);
        FlexibleAdapter flexibleAdapter = this.adapter;
        // Here the true argument animates the row and its open sub item out.
        flexibleAdapter.updateDataSet(this.items, true);
        // 0 is VISIBLE and 8 is GONE: the placeholder appears only once the last row is gone.
        this.emptyContainer.setVisibility(this.items.isEmpty() ? 0 : 8);
        // The store is updated after the screen. If the stored list then matches items in order,
        // the observer's updateItems returns false and no second update happens.
        BelroNiaHelper.instance.removeFromBlackList(CollectionsKt.arrayListOf(blockListItem.number));
    }

    /**
     * Static bridge used by the observer's anonymous class to reach updateItems.
     */
    public static final boolean tryUpdateItems(BlockListFragment fragment) {
        return fragment.updateItems();
    }

    // The add button of the host page opens the choice of input method
    public static final void onAddClicked(BlockListFragment fragment, View view) {
        showMethodPopup(fragment, view);
    }

    /**
     * Fades the overlay out over 200 ms and only then sets it GONE, so it stops covering the page
     * once it is invisible.
     */
    public static final void fadeOutDim(BlockListFragment fragment) {
        View view = fragment.dimView;
        ViewCompat.animate(view).alpha(0.0f).setDuration(200L).withEndAction(() -> hideDimView(fragment)).start();
    }

    public static final void hideDimView(BlockListFragment fragment) {
        View view = fragment.dimView;
        view.setVisibility(8);
    }

    public static final void onCancelClick(BlockListFragment fragment, View view) {
        PopupWindow popupWindow = fragment.popupWindow;
        popupWindow.dismiss();
    }

    /**
     * Opens the contact import screen and keeps the popup up for 500 ms while that screen starts,
     * then dismisses it, which also fades the overlay.
     */
    public static final void onImportContactsClick(BlockListFragment fragment, View view) {
        Activity activity = fragment.activity;
        BaseActivity baseActivity = fragment.activity;
        activity.startActivity(new Intent(baseActivity, ContractsImportActivity.class));
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                BlockListFragment.dismissPopupDelayed(fragment);
            }
        }, 500L);
    }

    /**
     * Same flow as the import option, but opens the manual number entry screen.
     */
    public static final void onInputNumbersClick(BlockListFragment fragment, View view) {
        Activity activity = fragment.activity;
        BaseActivity baseActivity = fragment.activity;
        activity.startActivity(new Intent(baseActivity, InputNumbersActivity.class));
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                BlockListFragment.dismissPopup(fragment);
            }
        }, 500L);
    }

    public static final void showMethodPopup(BlockListFragment fragment, View view) {
        // The popup is built lazily on the first tap and reused afterwards, so its click and
        // dismiss listeners are bound only once.
        if (fragment.popupWindow == null) {
            BaseActivity baseActivity = fragment.activity;
            View inflate = LayoutInflater.from(baseActivity).inflate(R.layout.call_assistant_chose_method_popup_window, (ViewGroup) null);
            PopupWindow popupWindow = new PopupWindow(inflate);
            fragment.popupWindow = popupWindow;
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, giving a full-width sheet
            // sized to its rows.
            popupWindow.setWidth(-1);
            PopupWindow popupWindow2 = fragment.popupWindow;
            popupWindow2.setHeight(-2);
            PopupWindow popupWindow3 = fragment.popupWindow;
            // Focusable plus outside-touchable with a background set lets a tap outside close the
            // popup. The transparent ColorDrawable(0) leaves the layout's own background visible.
            popupWindow3.setFocusable(true);
            PopupWindow popupWindow4 = fragment.popupWindow;
            popupWindow4.setOutsideTouchable(true);
            PopupWindow popupWindow5 = fragment.popupWindow;
            popupWindow5.setBackgroundDrawable(new ColorDrawable(0));
            PopupWindow popupWindow6 = fragment.popupWindow;
            popupWindow6.setAnimationStyle(R.style.CommonPopupWindowStyle);
            PopupWindow popupWindow7 = fragment.popupWindow;
            popupWindow7.update();
            PopupWindow popupWindow8 = fragment.popupWindow;
            // Every way of closing the popup (cancel, outside tap, or the delayed dismiss after an
            // option) goes through this listener and fades the overlay.
            popupWindow8.setOnDismissListener(() -> fadeOutDim(fragment));
            inflate.findViewById(R.id.item_container_1).setOnClickListener(clicked -> onInputNumbersClick(fragment, clicked));
            inflate.findViewById(R.id.item_container_2).setOnClickListener(clicked -> onImportContactsClick(fragment, clicked));
            inflate.findViewById(R.id.cancel_button).setOnClickListener(clicked -> onCancelClick(fragment, clicked));
        }
        PopupWindow popupWindow9 = fragment.popupWindow;
        // Guards against repeated taps restarting the fade or showing the popup twice.
        if (!popupWindow9.isShowing()) {
            View view2 = fragment.dimView;
            view2.setVisibility(0);
            View view3 = fragment.dimView;
            ViewCompat.animate(view3).alpha(1.0f).setDuration(300L).start();
            PopupWindow popupWindow10 = fragment.popupWindow;
            // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so the sheet sits at the bottom of the
            // window that holds the anchor view.
            popupWindow10.showAtLocation(view, 81, 0, 0);
        }
    }

    /**
     * Returns true only when items was rebuilt. It compares by position, so the same entries in a
     * new order count as a change. For example, stored [A,B] against shown [B,A] fails at position
     * 0 and triggers a rebuild.
     */
    public final boolean updateItems() {
        List<BlackListData.Item> blackList = BelroNiaHelper.instance.getBlackList();
        int size = blackList.size();
        int size2 = this.items.size();
        boolean unchanged = false;
        if (size == size2) {
            unchanged = true;
            int size3 = this.items.size();
            for (int position = 0; position < size3; position++) {
                // TextUtils.equals treats two nulls as equal and a null and a non-null as
                // different.
                if (!TextUtils.equals(this.items.get(position).name, blackList.get(position).label)
                        || !TextUtils.equals(this.items.get(position).number, blackList.get(position).number)) {
                    unchanged = false;
                    break;
                }
            }
        }
        // Nothing to rebuild when the stored list matches the shown items
        if (unchanged) {
            return false;
        }
        // Every row is recreated, so any expanded row collapses after a rebuild.
        this.items.clear();
        for (BlackListData.Item item : blackList) {
            BlockListItem blockListItem = new BlockListItem(item.label, item.number);
            // Without the listener, the call and remove taps on this row's sub item would be
            // ignored.
            blockListItem.listener = this;
            this.items.add(blockListItem);
        }
        View view = this.emptyContainer;
        view.setVisibility(this.items.isEmpty() ? 0 : 8);
        return true;
    }

    public static final void dismissPopup(BlockListFragment fragment) {
        PopupWindow popupWindow = fragment.popupWindow;
        // Closing the popup triggers its dismiss listener, which fades out the overlay.
        popupWindow.dismiss();
    }

    public static final void dismissPopupDelayed(BlockListFragment fragment) {
        PopupWindow popupWindow = fragment.popupWindow;
        // Called 500 ms after the import screen opens; it closes the popup the same way
        // dismissPopup does.
        popupWindow.dismiss();
    }
}
