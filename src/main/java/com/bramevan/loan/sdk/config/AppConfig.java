/*
 * Holds process-wide mutable values; the request plugins read and clear ocrBigContent.
 */
package com.bramevan.loan.sdk.config;

public class AppConfig {
    public static String token = "";
    public static int keyVersion = 1;


    public static String ocrBigContent = "";

}
