// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): the callback interface the app's screens implement.
// SignetSDKInstance's calls answer through the caller's onActivityResult -> MessageControler.messageHandle -> here.
package cn.org.bjca.signet.sdk;

import cn.org.bjca.signet.helper.bean.OCRInfoBean;

public interface SignetCallBack {
    void loginCallBack(ResultEntity resultEntity);

    void selfRegInfoCallBack(UserEntity userEntity);

    void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean);

    void selfRegisterCallBack(ResultEntity resultEntity);

    void reqOfflineCertCallBack(ResultEntity resultEntity);

    void registerCallBack(ResultEntity resultEntity);

    void signDataCallBack(ResultEntity resultEntity);

    void qrLoginCallBack(ResultEntity resultEntity);

    void qrRegisterCallBack(ResultEntity resultEntity);

    void enterPriseSealCallBack(ResultEntity resultEntity);

    void enterPriseSealSingleCallBack(ResultEntity resultEntity);

    void enterPriseSealImageSingleCallBack(ResultEntity resultEntity);

    void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity);

    void findBackUserCallBack(ResultEntity resultEntity);

    void setHandWritingCallBack(ResultEntity resultEntity);

    void setFingerCallBack(ResultEntity resultEntity);

    void signDocuCallBack(ResultEntity resultEntity);

    void getDocuInfoCallBack(ResultEntity resultEntity);

    void qrSignDataCallBack(ResultEntity resultEntity);
}
