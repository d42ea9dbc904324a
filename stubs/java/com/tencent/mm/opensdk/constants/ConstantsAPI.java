// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not served here: the command types of requests
// and responses that pass between the app and the (stand-in) WeChat app.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 3;
    public static final int COMMAND_LAUNCH_WX_MINIPROGRAM = 4;

    private ConstantsAPI() {
    }
}
