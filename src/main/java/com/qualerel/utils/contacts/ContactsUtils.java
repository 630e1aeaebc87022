/*
 * Reads the first row of a contact URI and copies its phone flag, cleaned phone number and display
 * name into a ContactInfo. The query, the column reads and the cleanup all run inside one try
 * block whose exceptions are swallowed, so callers see only null or whatever fields were set
 * before a failure.
 */
package com.qualerel.utils.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactsUtils {

    /**
     * Returns null for a null URI, a null cursor, an empty result or an exception thrown before
     * the first row is read; a later exception returns the partly filled ContactInfo.
     */
    public static ContactInfo retrieveContactInfo(Context context, Uri contactData) {
        if (null == contactData) {
            return null;
        }
        ContactInfo info = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(contactData, null, null, null, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        info = new ContactInfo();

                        int hasPhoneNumber = cursor.getInt(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // Only the value 1 counts as having a phone, and the number column is read
                        // only in that case.
                        boolean hasPhone = hasPhoneNumber == 1;
                        info.setHasPhoneNumber(hasPhone);
                        if (hasPhone) {
                            int phoneDataIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            String phoneNo = cursor.getString(phoneDataIndex);
                            if (!TextUtils.isEmpty(phoneNo)) {
                                // strip the country code, whitespace and dashes
                                phoneNo = phoneNo.replace("+86", "");
                                phoneNo = phoneNo.replaceAll("\\s*", "");
                                phoneNo = phoneNo.replaceAll("-", "");
                            }
                            info.setPhoneNumber(phoneNo);
                        }

                        int displayNameIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                        info.setDisplayName(cursor.getString(displayNameIndex));
                    }
                } finally {
                    // Closing in finally releases the cursor even when a column read throws.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            /* Discard */
        }
        return info;
    }
}
