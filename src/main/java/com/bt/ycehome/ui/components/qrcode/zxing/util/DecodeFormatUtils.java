/*
 * Lists the one-dimensional barcode formats used when a scan mode includes barcodes; QR is added
 * separately by the caller.
 */
package com.bt.ycehome.ui.components.qrcode.zxing.util;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * 扫码模式对应的码制
 */
public class DecodeFormatUtils {

    // 一维条码
    public static Set<BarcodeFormat> getBarcodeFormats() {
        // Returns a new set on each call, so callers may add to or change it.
        return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    }
}
