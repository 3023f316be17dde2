/*
 * Shows the stored blocked calls grouped by day and lets the user select entries and delete them.
 * onCreate reads the blocked list from BelroNiaHelper, formats each block time with dateFormat,
 * and files every entry under a BlockedHeaderItem in blockGroups, which backs the FlexibleAdapter.
 * Tapping a history entry flips its selected flag, and updateRemoveButton then enables the remove
 * button only while some entry is selected. The remove button takes selected entries out of their
 * headers, drops emptied headers, refreshes the list and writes the trimmed data back to the
 * PrefsStore record.
 */
package com.oh.app.modules.belronia.blocked;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.belronia.data.BlockedData;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import lib.text.codec.Strings;
import app.belronia.util.BelroNiaHelper;
import app.belronia.blockedhistory.BlockedHeaderItem;
import app.belronia.blockedhistory.BlockedHistoryItem;
import app.core.storage.prefs.PrefsStore;
import lib.common.ui.statusbar.StatusBarHelper;
import f.n.h.b.a.BaseActivity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class BlockHistoryActivity extends BaseActivity {
   /**
    * Built in onCreate over blockGroups, so it is null before then.
    */
   public FlexibleAdapter<AbstractFlexibleItem<?>> adapter;
   public Button removeButton;
   /**
    * One header per distinct formatted date, in the order each date first appears in the blocked
    * list; each header owns the entries listed under it.
    */
   public final ArrayList<BlockedHeaderItem> blockGroups = new ArrayList<>();

   @SuppressLint("SimpleDateFormat")
   public final SimpleDateFormat dateFormat = new SimpleDateFormat(Strings.get(""));

   /**
    * Stops scanning at the first selected entry; with no groups or nothing selected the button
    * ends disabled and gray.
    */
   public final void updateRemoveButton() {
      boolean isSelected = false;
      Iterator<BlockedHeaderItem> groupIterator = this.blockGroups.iterator();

      while(groupIterator.hasNext()) {
         Iterator<BlockedHistoryItem> itemIterator = groupIterator.next().items.iterator();

         while(itemIterator.hasNext()) {
            if (itemIterator.next().selected) {
               isSelected = true;
               break;
            }
         }

         // The inner break leaves only one header's loop, so this check ends the outer scan as
         // well.
         if (isSelected) {
            break;
         }
      }

      Button button;
      int textColor;
      if (isSelected) {
         button = this.removeButton;
         button.setEnabled(true);
         button = this.removeButton;
         button.setBackgroundResource(R.drawable.primary_button_green);
         button = this.removeButton;
         textColor = R.color.white_color;
      } else {
         button = this.removeButton;
         button.setEnabled(false);
         button = this.removeButton;
         button.setBackgroundResource(R.drawable.primary_button_gray);
         button = this.removeButton;
         textColor = R.color.black_36_transparent;
      }

      button.setTextColor(ContextCompat.getColor(this, textColor));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_call_assistant_block_history);
      StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
      statusBarHelper.prepare();
      statusBarHelper.apply();
      View rootView = this.findViewById(com.oh.ad.sub.app.R.id.root_view);
      // Pads the root by the status bar height the helper reports, keeping the toolbar below the
      // status bar.
      rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
      this.setSupportActionBar((Toolbar)this.findViewById(com.oh.app.smartnews.R.id.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
      // blockGroups is still empty here; it is filled further down and pushed to the adapter with
      // updateDataSet.
      this.adapter = new FlexibleAdapter(this.blockGroups, null);
      recyclerView.setAdapter(this.adapter);
      recyclerView.setHasFixedSize(true);
      this.adapter.addListener(new FlexibleAdapter.OnItemClickListener() {
         @Override
         public boolean onItemClick(View view, int position) {
            AbstractFlexibleItem flexible = (AbstractFlexibleItem)BlockHistoryActivity.this.adapter.getItem(position);
            if (flexible instanceof BlockedHistoryItem) {
               ((BlockedHistoryItem)flexible).selected ^= true;
               BlockHistoryActivity.this.adapter.notifyItemChanged(position);
               BlockHistoryActivity.this.updateRemoveButton();
            }

            // Reports every tap as handled, including taps on headers, which change nothing.
            return true;
         }
      });

      // Group the blocked calls under one header per formatted date
      for (BlockedData.Item item : BelroNiaHelper.INSTANCE.getBlockedList()) {
         String date = this.dateFormat.format(new Date(item.blockTime));
         BlockedHeaderItem header = null;
         // Linear search of the existing headers: two calls blocked on the same day format alike,
         // so the second finds the header made for the first, while a call on another day gets a
         // new header appended at the end.
         for (BlockedHeaderItem group : this.blockGroups) {
            if (TextUtils.equals(date, group.title)) {
               header = group;
               break;
            }
         }

         if (header == null) {
            header = new BlockedHeaderItem(date);
            this.blockGroups.add(header);
         }

         BlockedHistoryItem historyItem = new BlockedHistoryItem(item);
         header.items.add(historyItem);
      }

      // Shows the grouped list without animation.
      this.adapter.updateDataSet((List)this.blockGroups, false);
      this.removeButton = (Button)this.findViewById(R.id.remove_button);
      this.removeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ArrayList<BlockedData.Item> removedItems = new ArrayList<>();

            // Only header entries are examined; the selected entries under each are taken out and
            // their BlockedData.Item records gathered for the store update.
            for (AbstractFlexibleItem<?> flexible : BlockHistoryActivity.this.adapter.getCurrentItems()) {
               if (flexible instanceof BlockedHeaderItem) {
                  BlockedHeaderItem header = (BlockedHeaderItem)flexible;
                  ArrayList<BlockedHistoryItem> selectedItems = new ArrayList<>();

                  for (BlockedHistoryItem historyItem : header.items) {
                     if (historyItem.selected) {
                        selectedItems.add(historyItem);
                     }
                  }

                  // Removed after the scan so header.items is not changed while it is being
                  // iterated.
                  header.items.removeAll(selectedItems);

                  for (BlockedHistoryItem historyItem : selectedItems) {
                     removedItems.add(historyItem.item);
                  }
               }
            }

            // Iterator.remove drops headers left empty, so no date stays on screen without
            // entries.
            Iterator<BlockedHeaderItem> groupIterator = BlockHistoryActivity.this.blockGroups.iterator();

            while(groupIterator.hasNext()) {
               BlockedHeaderItem next = groupIterator.next();
               if (next.items.isEmpty()) {
                  groupIterator.remove();
               }
            }

            // Refreshes with animation; updateRemoveButton then disables the button because the
            // selected entries are gone.
            BlockHistoryActivity.this.adapter.updateDataSet((List)BlockHistoryActivity.this.blockGroups, true);
            BlockHistoryActivity.this.updateRemoveButton();

            // Drop the removed entries from the stored blocked list
            if (!removedItems.isEmpty()) {
               PrefsStore store = PrefsStore.Companion.getInstance(BelroNiaHelper.storeName);
               // Falls back to an empty BlockedData when nothing is stored; the gathered entries
               // are removed and the result written back under the same key.
               Parcelable parcelable = store.getParcelable(BelroNiaHelper.blockedDataKey, BlockedData.class, new BlockedData());
               BlockedData data = (BlockedData)parcelable;
               data.items.removeAll(removedItems);
               store.putParcelable(BelroNiaHelper.blockedDataKey, data);
            }
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Finishes on the toolbar's up arrow but still passes the event to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }
}
