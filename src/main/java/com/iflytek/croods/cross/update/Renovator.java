/*
 * Asks the server for upgrade information with one synchronous POST of method SYS0001 to
 * /rest/ms/sys. The optional last-update time is sent as a request parameter. The response result
 * is parsed into an UpgradeVO, and null is returned when no response arrives.
 */
package com.iflytek.croods.cross.update;

import android.content.Context;

import com.google.gson.JsonObject;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.JsonUtil;
import com.android.volley.toolbox.RequestFuture;

public class Renovator {

    private static final String TAG = Renovator.class.getSimpleName();

    /**
     * Params: last update time.
     */
    private static final String PARAM_TIMESTAMP = "updatetime";

    /**
     * Check update method.
     */
    private static final String CHECK_METHOD_ID = "SYS0001";

    /**
     * <p>Check update from server. Return null if failed.
     *
     * @param time The last update time, or -1 to omit it.
     * @param context The context.
     * @return Null if failed.
     */
    public UpgradeVO checkFromServer(Context context, long time) {
        // Uses a default timeout of 30, in whatever unit getSyncResponse applies.
        return checkFromServer(context, time, 30);
    }

    /**
     * <p>Check update from server. Return null if failed.
     *
     * @param time The last update time, or -1 to omit it.
     * @param context The context.
     * @param timeout The timeout used when waiting for the response.
     * @return Null if failed.
     */
    public UpgradeVO checkFromServer(Context context, long time, int timeout) {
        ResponseData result;
        JsonObject params = new JsonObject();

        // Only -1 leaves the timestamp out. Any other value is sent, including 0.
        if (-1 != time) {
            params.addProperty(PARAM_TIMESTAMP, time);
        }
        RequestData requestData = RequestData.createRequestData(context, CHECK_METHOD_ID, params);
        requestData.setRequestPath("/rest/ms/sys");
        RequestFuture future = ServerAPI.getInstance().syncHttpPost(requestData);
        // Waits on the future for the response. A null result, for example after the timeout, ends
        // with null rather than an exception.
        result = ServerAPI.getInstance().getSyncResponse(future, timeout);
        if (null == result) {
            Logger.warn(TAG, "Cannot fetch data from server.");
            return null;
        }
        // Parsing is left to JsonUtil, so a response without upgrade data gives whatever that
        // parser returns for its result string.
        return JsonUtil.fromJson(result.getResult(), UpgradeVO.class);
    }

}
