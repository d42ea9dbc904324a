/*
 * A single-method callback, so callers can pass a lambda.
 */
package com.iflytek.croods.cross.contacts;

/**
 * 联系人查询结果回调（主线程）；读取不到联系人时为null
 */
public interface ContactResponse {
    void onReceived(Contact contact);
}
