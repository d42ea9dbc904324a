// Stand-in for the BGA QR code scanner library's ZBarView (cn.bingoogolapple.qrcode.zbar), not served here: the
// scanner view whose camera frames are decoded with zxing core (in place of the native ZBar decoder); the type
// of a result is ZBar's number for the symbology.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanResult;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZBarView extends QRCodeView {
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScanResult processData(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return new ScanResult(result.getText(), zbarType(result));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static int zbarType(Result result) {
        switch (result.getBarcodeFormat()) {
            case QR_CODE:
                return 64;
            case EAN_8:
                return 8;
            case UPC_E:
                return 9;
            case UPC_A:
                return 12;
            case EAN_13:
                return 13;
            case ITF:
                return 25;
            case CODABAR:
                return 38;
            case CODE_39:
                return 39;
            case PDF_417:
                return 57;
            case CODE_93:
                return 93;
            case CODE_128:
                return 128;
            default:
                return 0;
        }
    }
}
