package app.belronia.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import lib.text.codec.Strings;
import f.n.h.b.a.AppContext;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ContactNameResolver {

    public final static String tag = Strings.decrypt("");

    public final String findContactName(String phone) {
        String lastMatchedContactName = null;
        // Normalizing strips separators, so "(555) 123" becomes "555123". Both the LIKE pattern
        // and the exact comparison below use this form.
        String trimedPhone = android.telephony.PhoneNumberUtils.normalizeNumber(phone);
        char[] phoneChar = trimedPhone.toCharArray();
        // If nothing is left after normalizing, the method returns null before any content query
        // runs.
        if (phoneChar.length == 0) {
            return (String)null;
        } else {
            // LIKE pattern with a wildcard around every character of the number
            List searchKeywords = (List)(new ArrayList());
            char[] chars = phoneChar;
            int length = phoneChar.length;

            for(int index = 0; index < length; ++index) {
                char item = chars[index];
                searchKeywords.add('%');
                searchKeywords.add(item);
            }

            searchKeywords.add('%');
            // The empty separator, prefix and postfix, together with a limit of -1 (no
            // truncation), join the characters directly. For example, "123" becomes "%1%2%3%".
            String searchKeyword = CollectionsKt.joinToString(searchKeywords, "", "", "", -1, "...", null);
            Intrinsics.stringPlus(Strings.decrypt(""), searchKeyword);
            Cursor cursor = null;
            try {
                // The pattern is the only selection argument. Rows are read by column index: index
                // 0 as the contact id and index 1 as the stored number.
                cursor = AppContext.getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{Strings.decrypt(""), Strings.decrypt("")},
                        Strings.decrypt(""),
                        new String[] {searchKeyword}, null);
                // A null cursor means nothing could be queried, so the method returns the initial
                // null.
                if (cursor == null) {
                    Intrinsics.stringPlus(Strings.decrypt(""), lastMatchedContactName);
                    return lastMatchedContactName;
                }
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(0);
                    String number = cursor.getString(1);
                    // Rows with no stored number cannot match and are skipped.
                    if (number == null) continue;
                    Strings.decrypt("");
                    Strings.decrypt("");
                    // The LIKE pattern also accepts extra characters between the digits; "1923"
                    // matches "%1%2%3%", for instance. This exact comparison of the normalized
                    // forms keeps only true matches.
                    if (TextUtils.equals((CharSequence)android.telephony.PhoneNumberUtils.normalizeNumber(number), (CharSequence)trimedPhone)) {
                        Cursor contactCursor = (Cursor)null;
                        String contactName = null;

                        try {
                            Intrinsics.stringPlus(Strings.decrypt(""), contactId);
                            // The contact is fetched by the id from the phone row, and its name is
                            // read from the first projected column.
                            contactCursor = AppContext.getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                                    new String[] {Strings.decrypt("")},
                                    Intrinsics.stringPlus(Strings.decrypt(""), contactId), (String[])null, (String)null);
                            if (contactCursor != null && contactCursor.moveToNext()){
                                contactName = contactCursor.getString(0);
                                // A contact row with a null name becomes "", so it still counts as
                                // found and stops the loop. If no contact row comes back,
                                // contactName stays null and the search moves on to the next
                                // candidate.
                                if (contactName == null) contactName = "";
                            }
                            if (contactCursor != null) contactCursor.close();
                            lastMatchedContactName = contactName;
                        } catch (Exception ex) {
                            Intrinsics.stringPlus(Strings.decrypt(""), ex);
                            if (contactCursor != null) contactCursor.close();
                        }
                        // The search stops at the first candidate whose lookup produced a non-null
                        // name.
                        if (lastMatchedContactName != null) break;
                }}
                cursor.close();
            } catch (Exception ex) {
                Intrinsics.stringPlus(Strings.decrypt(""), ex);
                if (cursor != null) cursor.close();
            }
            Intrinsics.stringPlus(Strings.decrypt(""), lastMatchedContactName);
            return lastMatchedContactName;
        }
    }

    public static final ContactNameResolver instance = new ContactNameResolver();
}
