package com.iflytek.mobilex.uniform.net;

import com.android.volley.toolbox.HurlStack;

/**
 * 统一接口使用的 HTTP 栈（HttpURLConnection）
 */
public class DefaultHttpStack extends HurlStack {
}
