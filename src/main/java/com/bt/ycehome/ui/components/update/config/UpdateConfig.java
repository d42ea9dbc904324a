/*
 * Holds the app-wide update mode as a single mutable static field.
 */
package com.bt.ycehome.ui.components.update.config;

public class UpdateConfig {
    /** 更新模式：0 可稍后更新；1 强制更新，取消即关闭当前页面 */
    public static int updateMode = 0;
}
