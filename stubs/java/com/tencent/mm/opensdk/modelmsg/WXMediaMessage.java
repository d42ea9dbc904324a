// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not served here: the message a share sends.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
    }
}
