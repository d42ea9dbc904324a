// Stand-in for the BGA QR code scanner library (cn.bingoogolapple.qrcode.core), not served here: what a scan
// found, its text and the ZBar number of its symbology (64 is a QR code).
package cn.bingoogolapple.qrcode.core;

public class ScanResult {
    private final String result;
    private final int type;

    public ScanResult(String result, int type) {
        this.result = result;
        this.type = type;
    }

    public String getResult() {
        return result;
    }

    public int getType() {
        return type;
    }
}
