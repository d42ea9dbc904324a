// Stand-in for the BJCA e-signature SDK (cn.org.bjca.signet): ID card OCR info (only named by the callbacks).
package cn.org.bjca.signet.helper.bean;

public class OCRInfoBean {
}
