/*
 * Gathers an account id and token onto a RecordDao created at construction. build hands that DAO
 * out only when both values are non-empty and throws IllegalArgumentException otherwise. The with
 * methods return this so calls can be chained.
 */
package com.cyroza.engine.store;

import android.content.Context;
import android.text.TextUtils;

import lib.text.codec.Strings;

public final class RecordDaoBuilder {
   public final RecordDao dao;

   public RecordDaoBuilder(Context context) {
      this.dao = new RecordDao(context, (byte)0);
   }

   /**
    * Returns the same instance every time, so a later with call also changes a DAO that was
    * already handed out.
    */
   public final RecordDao build() {
      String accountId = RecordDao.getAccountId(this.dao);
      if (TextUtils.isEmpty(accountId)) {
         String message = Strings.decode("");
         throw new IllegalArgumentException(message);
      } else {
         String accountToken = RecordDao.getAccountToken(this.dao);
         if (TextUtils.isEmpty(accountToken)) {
            String message = Strings.decode("");
            throw new IllegalArgumentException(message);
         } else {
            return this.dao;
         }
      }
   }

   public final RecordDaoBuilder withAccountId(String accountId) {
      RecordDao.assignAccountId(this.dao, accountId);
      return this;
   }

   public final RecordDaoBuilder withAccountToken(String accountToken) {
      RecordDao.assignAccountToken(this.dao, accountToken);
      return this;
   }
}
