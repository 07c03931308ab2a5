package com.zenbefen.android.factory.views.wheelview;

public final class R {
	private R() {
	}

	public final static class color {
		public static final int province_line_border = 0x7f0601fd; // 2131100157;
		private color() {
		}
	}

	public final static class drawable {
		public static final int wheel_bg = 0x7f080c54; // 2131233876;
		public static final int wheel_coins_bg = 0x7f080c56; // 2131233878;
		public static final int wheel_val = 0x7f080c57; // 2131233879;
		public static final int timepicker_line = 0x7f080980; // 2131233152;
		public static final int wheel_val2 = 0x7f080c58; // 2131233880;

		private drawable() {
		}
	}

	public final static class string {
		public static final int app_name = 0x7f110071; // 2131820657;

		private string() {
		}
	}
}
