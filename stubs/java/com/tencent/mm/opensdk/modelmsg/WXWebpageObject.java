// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not served here: a web page as shared content.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
