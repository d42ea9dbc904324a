/*
 * Gson maps this pair to the JSON keys "k" and "d". CryptoUtil.encrypt fills it, and
 * CryptoUtil.decrypt reads it back.
 */
package com.iflytek.mobilex.uniform.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 请求及响应的外层包："k" 对称密钥（未加密时为空），"d" 数据
 */
public class EncryptionVO {

    @SerializedName("k")
    private String key;

    @SerializedName("d")
    private String data;

    public EncryptionVO(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
