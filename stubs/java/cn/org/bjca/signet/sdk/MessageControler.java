// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): hands a result of the SDK's screen to the caller's
// SignetCallBack (the context the caller passes, which implements it); a signing's result (with the signature) also
// becomes the caller's own result. Results of other screens are ignored.
package cn.org.bjca.signet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MessageControler {

    public static void messageHandle(Context context, Intent data) {
        String op = data.getStringExtra(SignetActivity.EXTRA_OP);
        if (op == null || !(context instanceof SignetCallBack)) {
            return;
        }
        SignetCallBack callBack = (SignetCallBack) context;
        ResultEntity result = new ResultEntity(data.getStringExtra(SignetActivity.EXTRA_STATUS),
                data.getStringExtra(SignetActivity.EXTRA_MSSP_ID));
        switch (op) {
            case SignetActivity.OP_REGISTER:
                callBack.registerCallBack(result);
                break;
            case SignetActivity.OP_FIND_BACK_USER:
                callBack.findBackUserCallBack(result);
                break;
            case SignetActivity.OP_SET_HAND_WRITING:
            case SignetActivity.OP_PICTURE_HAND_WRITING:
                callBack.setHandWritingCallBack(result);
                break;
            case SignetActivity.OP_SIGN_DATA:
                // the signed data goes back to whoever started the caller: the caller's result carries the signature
                if (context instanceof Activity) {
                    ((Activity) context).setResult(SignetActivity.STATUS_OK.equals(result.getStatus())
                            ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                }
                callBack.signDataCallBack(result);
                break;
            default:
                break;
        }
    }
}
