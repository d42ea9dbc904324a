// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not served here, and for the WeChat app itself.
// A sign-in service is not rebuilt: this plain stand-in answers each request as a user who agrees would, and
// delivers the answer to the app's <package>.wxapi.WXEntryActivity the way the WeChat app does (an Intent whose
// extras hold the answer), where handleIntent hands it to the app's handler. No network is used.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context, appId);
    }

    private static final class StandInWXAPI implements IWXAPI {
        // the API level of the stand-in WeChat: new enough for every request the app makes (timeline included)
        private static final int SUPPORTED_API = 0x28000000;

        private final Context context;
        private String appId;

        StandInWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp = answer(req);
            if (resp == null) {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        private BaseResp answer(BaseReq req) {
            switch (req.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH: {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    SendAuth.Resp resp = new SendAuth.Resp();
                    // the code names this app, this device's WeChat user and what was asked, so that trading it
                    // for a token gives the same account each time
                    resp.code = digest(appId + "|" + context.getPackageName() + "|" + auth.scope + "|" + auth.state);
                    resp.state = auth.state;
                    return resp;
                }
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                    WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) req;
                    WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
                    // the mini-program answers with the parameters it was opened with
                    String path = launch.path == null ? "" : launch.path;
                    resp.extMsg = path.substring(path.indexOf('?') + 1);
                    return resp;
                }
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    return new SendMessageToWX.Resp();
                default:
                    return null;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(BaseResp.KEY_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    resp = new WXLaunchMiniProgram.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }

        private static String digest(String text) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    sb.append(String.format("%02x", hash[i]));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
