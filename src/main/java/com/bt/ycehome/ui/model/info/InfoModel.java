package com.bt.ycehome.ui.model.info;

import com.bt.ycehome.ui.model.BaseModel;

/**
 * 推送验证; only the Flag is read.
 */
public class InfoModel extends BaseModel {
}
