package com.bt.ycehome.ui.model.bill;

import com.bt.ycehome.ui.model.BaseModel;

/**
 * 推送账单; only the Flag is read.
 */
public class BillModel extends BaseModel {
}
