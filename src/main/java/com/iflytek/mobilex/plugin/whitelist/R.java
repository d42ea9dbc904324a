package com.iflytek.mobilex.plugin.whitelist;

/** 自动生成的标识，请勿手动修改。 */
public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 2131820608;
  }
}
