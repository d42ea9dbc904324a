/*
 * Plugin that answers the hybrid "get" action by letting the user pick a contact and returning it
 * as JSON. The callback is held in mCachedCallback across two asynchronous steps. First, a
 * READ_CONTACTS permission request either opens the picker or answers 60007. Then the picker's
 * result is resolved by ContactFinder into a success or 60007, while a cancelled pick answers
 * 10007. The cached callback is cleared after each answer, so it is answered at most once. A new
 * get call made before that replaces it.
 */
package com.iflytek.croods.cross.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.JsonUtil;

import org.json.JSONException;

public class PluginContacts extends AbsPlugin {

    private final static String TAG = "ContactsPlugin";
    private static final String PLUGIN_NAME = TAG;
    private static final String METHOD_GET = "get";

    private static final int REQUEST_PERMISSIONS_READ_CONTACTS = generateRequestCode();
    private static final int REQUEST_GET_CONTACTS = 1;

    /**
     * Shared by execute and both result paths. Null means no request is waiting for an answer.
     */
    private CallbackContext mCachedCallback = null;

    private void getContact(CallbackContext callback) throws JSONException {
        mCachedCallback = callback;
        // Without the permission, opening the picker waits for onRequestPermissionResult. With it,
        // one throwaway query runs and the picker opens at once.
        if (!hasPermission()) {
            requestPermissions(REQUEST_PERMISSIONS_READ_CONTACTS);
        } else {
            requestPermissionBeforeMarshmallow();
            startContactsPage();
        }
    }

    // 查询一次联系人，SecurityException 只记录日志
    private void requestPermissionBeforeMarshmallow() {
        Activity activity = activityInterface.getActivity();
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cursor = null;
        try {
            // Only the _ID column is requested, and the cursor is closed without being read. A
            // SecurityException leaves cursor null, so the method returns.
            cursor = resolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);
        } catch (SecurityException e) {
            Logger.error(TAG, e.getMessage());
        }

        if (cursor == null || cursor.isClosed()) {
            return;
        }
        cursor.close();
    }

    private void startContactsPage() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        activityInterface.startActivityForResult(this, intent, REQUEST_GET_CONTACTS);
    }

    @Override
    public void requestPermissions(int requestCode) {
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        activityInterface.requestPermissions(this, requestCode, permissions);
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callback) throws JSONException {
        // Any action other than "get" is reported as unhandled by returning false.
        if (METHOD_GET.equals(action)) {
            getContact(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPermission() {
        return ActivityCompat.checkSelfPermission(activityInterface.getActivity(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK with a request code other than REQUEST_GET_CONTACTS does nothing here and
        // leaves the cached callback in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_CONTACTS:
                    Uri tmpUri = data.getData();
                    ContactFinder finder = new ContactFinder();
                    finder.find(activityInterface.getActivity(), tmpUri, new ContactResponse() {
                        @Override
                        public void onReceived(Contact contact) {
                            Logger.info(TAG, "contact=" + contact);
                            // The callback may already have been answered or cleared by the time
                            // the background lookup ends. In that case the result is dropped.
                            if (mCachedCallback == null) {
                                return;
                            }
                            if (contact == null) {
                                // No contact could be read
                                mCachedCallback.result(60007);
                            } else {
                                mCachedCallback.success(JsonUtil.toJson(contact));
                            }
                            mCachedCallback = null;
                        }
                    });
                    break;
            }
        } else { // 取消选择
            // Any non-OK result, whatever its request code, answers 10007 to a waiting callback.
            if (mCachedCallback != null) {
                mCachedCallback.result(10007);
                mCachedCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSIONS_READ_CONTACTS == requestCode) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startContactsPage();
            } else {
                // Permission denied
                if (mCachedCallback != null) {
                    mCachedCallback.result(60007);
                    mCachedCallback = null;
                }
            }
        }
    }
}
