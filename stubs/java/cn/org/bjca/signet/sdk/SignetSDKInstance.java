// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): the SDK entry point. Each operation opens the SDK's
// screen (SignetActivity) for a result, as the real SDK does; the caller hands the result to
// MessageControler.messageHandle in its onActivityResult, which calls the matching SignetCallBack method.
package cn.org.bjca.signet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class SignetSDKInstance {
    private final String appId;

    private SignetSDKInstance(String appId) {
        this.appId = appId;
    }

    public static SignetSDKInstance getInstance(String appId) {
        return new SignetSDKInstance(appId);
    }

    /** msspId -> public key of the users whose certificate is on this device; null when there is none. */
    public HashMap<String, String> getUserList(Context context) {
        HashMap<String, String> users = new UserStore(context, appId).installed();
        return users.isEmpty() ? null : users;
    }

    /** Removes the user's certificate (key pair and handwritten signature) from this device. */
    public void clearCert(Context context, String msspId) {
        new UserStore(context, appId).removeKey(msspId);
    }

    /** Activates a user with the ActiveCodeBean JSON ({"operType":"ActiveUser","data":auth code}). */
    public void register(Context context, String json) {
        start(context, SignetActivity.OP_REGISTER, json);
    }

    public void findBackUser(Context context, String appKey, String orgId) {
        start(context, SignetActivity.OP_FIND_BACK_USER, null);
    }

    public void setHandWriting(Context context, String msspId) {
        start(context, SignetActivity.OP_SET_HAND_WRITING, msspId);
    }

    public void pictureHandWriting(Context context, String msspId) {
        start(context, SignetActivity.OP_PICTURE_HAND_WRITING, msspId);
    }

    public void signData(Context context, String msspId, String data) {
        Intent intent = intent(context, SignetActivity.OP_SIGN_DATA, msspId);
        intent.putExtra(SignetActivity.EXTRA_DATA, data);
        launch(context, intent);
    }

    private void start(Context context, String op, String arg) {
        launch(context, intent(context, op, arg));
    }

    private Intent intent(Context context, String op, String arg) {
        Intent intent = new Intent(context, SignetActivity.class);
        intent.putExtra(SignetActivity.EXTRA_OP, op);
        intent.putExtra(SignetActivity.EXTRA_APP_ID, appId);
        intent.putExtra(SignetActivity.EXTRA_ARG, arg);
        return intent;
    }

    private static void launch(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SignetActivity.REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
