/*
 * Holds the APK_INSTALL string constant for use as a shared key.
 */
package com.iflytek.croods.cross.foundation;

public class DockConstants {

	/** APK自动安装 */
	public static final String APK_INSTALL = "APK_INSTALL";
}
