/*
 * Parcelable list of blocked-call records, each a number, a label and a block time. The outer
 * object and each Item are written and read field by field in one fixed order, and Item compares
 * by value so stored records can be matched against copies read earlier.
 */
package com.oh.app.modules.belronia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public final class BlockedData implements Parcelable {
   public static final BlockedDataCreator CREATOR = new BlockedDataCreator();
   public final ArrayList<Item> items = new ArrayList<>();

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeTypedList(this.items);
   }

   public static final class Item implements Parcelable {
      public final String number;
      public String label;
      /**
       * Passed to new Date in the block history, so it is treated there as milliseconds since the
       * epoch.
       */
      public long blockTime;
      public static final ItemCreator CREATOR = new ItemCreator();

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.number);
         dest.writeString(this.label);
         // Written after the two strings; ItemCreator reads the fields in the same order.
         dest.writeLong(this.blockTime);
      }

      public Item(String number, String label, long blockTime) {
         this.number = number;
         this.label = label;
         this.blockTime = blockTime;
      }

      // Value equality: the block history removes entries it read earlier from a fresh copy of the store
      @Override
      public boolean equals(Object other) {
         if (!(other instanceof Item)) {
            return false;
         }
         Item item = (Item) other;
         return blockTime == item.blockTime && Objects.equals(number, item.number) && Objects.equals(label, item.label);
      }

      @Override
      public int hashCode() {
         // Uses the same three fields as equals, so equal items hash alike in hash-based
         // collections.
         return Objects.hash(number, label, blockTime);
      }

      public static final class ItemCreator implements Parcelable.Creator<Item> {
         @Override
         public Item createFromParcel(Parcel source) {
            String number = source.readString();
            // Nulls come back as empty strings, so an item written with a null number or label
            // reads back unequal to the original, since equals tells null and empty apart.
            if (number == null) {
               number = "";
            }

            String label = source.readString();
            if (label == null) {
               label = "";
            }

            long blockTime = source.readLong();
            return new Item(number, label, blockTime);
         }

         @Override
         public Item[] newArray(int size) {
            return new Item[size];
         }
      }
   }

   public static final class BlockedDataCreator implements Parcelable.Creator<BlockedData> {
      @Override
      public BlockedData createFromParcel(Parcel source) {
         BlockedData data = new BlockedData();
         // Fills the new object's final list in place using Item.CREATOR.
         source.readTypedList(data.items, BlockedData.Item.CREATOR);
         return data;
      }

      @Override
      public BlockedData[] newArray(int size) {
         return new BlockedData[size];
      }
   }
}
