/*
 * Parcelable list of phone number and label pairs. BlackListDataCreator rebuilds the list with
 * Item.CREATOR, and each Item is written and read as two strings in the same order, number then
 * label.
 */
package com.oh.app.modules.belronia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class BlackListData implements Parcelable {
   public static final BlackListDataCreator CREATOR = new BlackListDataCreator();
   /**
    * Final reference; callers change its contents, not the list itself.
    */
   public final ArrayList<Item> items = new ArrayList<>();

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Each element goes through Item.writeToParcel; createFromParcel must read with Item.CREATOR
      // to match.
      dest.writeTypedList(this.items);
   }

   public static final class Item implements Parcelable {
      public final String number;
      public String label;
      public static final ItemCreator CREATOR = new ItemCreator();

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         // This field order must match the reads in ItemCreator.createFromParcel.
         dest.writeString(this.number);
         dest.writeString(this.label);
      }

      public Item(String number, String label) {
         this.number = number;
         this.label = label;
      }

      public static final class ItemCreator implements Parcelable.Creator<Item> {
         @Override
         public Item createFromParcel(Parcel source) {
            String number = source.readString();
            // A null read back becomes an empty string, so an Item written with a null number or
            // label returns with empty text instead.
            if (number == null) {
               number = "";
            }

            String label = source.readString();
            if (label == null) {
               label = "";
            }

            return new Item(number, label);
         }

         @Override
         public Item[] newArray(int size) {
            return new Item[size];
         }
      }
   }

   public static final class BlackListDataCreator implements Parcelable.Creator<BlackListData> {
      @Override
      public BlackListData createFromParcel(Parcel source) {
         BlackListData data = new BlackListData();
         source.readTypedList(data.items, BlackListData.Item.CREATOR);
         return data;
      }

      @Override
      public BlackListData[] newArray(int size) {
         return new BlackListData[size];
      }
   }
}
