// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not served here: an answer WeChat hands back to the
// app's WXEntryActivity; it travels as the extras of the Intent that starts that activity.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";
    private static final String KEY_ERR_CODE = "wx_resp_err_code";
    private static final String KEY_TRANSACTION = "wx_resp_transaction";

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String transaction;

    protected BaseResp() {
    }

    protected BaseResp(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
