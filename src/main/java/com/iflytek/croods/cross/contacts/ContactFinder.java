/*
 * Resolves a contact URI, such as one returned by the contact picker, into a Contact holding a
 * display name and one phone number, without blocking the main thread. find starts an AsyncTask
 * whose background step runs two content queries. Its onPostExecute then hands the result, which
 * may be null, to the ContactResponse on the main thread.
 */
package com.iflytek.croods.cross.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.iflytek.logger.Logger;

public class ContactFinder {

    private final static String TAG = "ContactFinder";

    /**
     * Holds only the most recent task. A later find call replaces it without cancelling the
     * earlier one.
     */
    private FindContact mFindTask = null;

    public void find(Context context, Uri uri, ContactResponse response){
        mFindTask = new FindContact(context, uri, response);
        mFindTask.execute();
    }

    private static class FindContact extends AsyncTask<Void, Void, Contact> {

        private Uri mUri;
        private Context mContext;
        private ContactResponse mResponse;

        public FindContact(Context context, Uri uri, ContactResponse response){
            this.mContext = context;
            this.mUri = uri;
            this.mResponse = response;
        }

        private Contact getPhoneContact(Context context, Uri contactData) throws SecurityException {
            if (contactData == null) {
                return null;
            }
            Contact contact = null;
            String name;
            ContentResolver resolver = context.getContentResolver();
            Cursor phoneCursor, cursor = resolver.query(contactData, null, null, null, null);
            // Null is returned for a null URI, a missing cursor or a closed cursor. An empty
            // cursor also gives null, because the Contact is only created once a first row exists.
            if (cursor == null || cursor.isClosed()) {
                return contact;
            }
            if (cursor.moveToFirst()) {
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contact = new Contact();
                name = cursor.getString(nameFieldColumnIndex);
                contact.setName(name);
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are matched on the contact _ID read above, and only the first row's
                // number is used. A contact with no phone rows keeps its name but no number.
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                if (phoneCursor != null && !phoneCursor.isClosed()) {
                    if (phoneCursor.moveToFirst()) {
                        String phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contact.setPhoneNum(phoneNum);
                    }
                    phoneCursor.close();
                }
            }
            cursor.close();
            return contact;
        }

        @Override
        protected Contact doInBackground(Void... voids) {
            Contact contact = null;
            try {
                contact = getPhoneContact(mContext, mUri);
            } catch (SecurityException e) {
                // A missing contacts permission surfaces here as a SecurityException. It is logged
                // and turned into a null result, which the caller treats like a contact that could
                // not be read.
                Logger.error(TAG, e.getMessage());
            }
            return contact;
        }

        @Override
        protected void onPostExecute(Contact contact) {
            mResponse.onReceived(contact);
        }
    }
}
