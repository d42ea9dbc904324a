package com.bt.ycehome.ui.modules.complaint;

/**
 * 报送表单页（ComplaintFragment）的定位选点，与 MyLocationMap 相同：返回 address、lat、lon
 */
public class GdMapActivity extends MyLocationMap {
}
