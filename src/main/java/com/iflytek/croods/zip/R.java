package com.iflytek.croods.zip;

public final class R {
	public static final class string {
		public static final int app_name = 2131820608;
		private string() {
		}
	}
	private R() {
	}
}
