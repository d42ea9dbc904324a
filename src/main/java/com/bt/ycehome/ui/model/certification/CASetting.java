package com.bt.ycehome.ui.model.certification;

/**
 * The ds payload of CASettingModel; nothing reads its content.
 */
public class CASetting {
}
