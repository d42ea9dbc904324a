/*
 * Parses the map returned by an authorization call into the outer resultStatus plus result_code
 * and auth_code from its "&"-separated result string. Fields stay null when missing.
 */
package com.bt.ycehome.ui.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus，以及result中的result_code、auth_code
 */
public class PayResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public PayResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            // A null map leaves all three fields null; an empty result below leaves only
            // resultStatus set.
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // result形如 success=true&result_code=200&auth_code=xxx
        for (String pair : result.split("&")) {
            // Splits on the first '=' only, so a value containing '=' is kept whole; pairs without
            // '=' are skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                // Strips leading and trailing quotes or braces: "200" in quotes becomes 200, and
                // {abc} becomes abc.
                value = value.replaceAll("^[\"{]+|[\"}]+$", "");
            }
            // Other keys are ignored; a repeated key keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
