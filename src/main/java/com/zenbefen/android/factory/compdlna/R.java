package com.zenbefen.android.factory.compdlna;

public final class R {
	public final static class dimen {
		public static final int activity_horizontal_margin = 2131165281;
		public static final int activity_vertical_margin = 2131165282;

		private dimen() {
		}
	}

	public final static class layout {
		public static final int compdlna_list;

		static {
			compdlna_list = 2131493025;
		}

		private layout() {
		}
	}

	public final static class id {
		public static final int listView;

		static {
			listView = 2131298213;
		}

		private id() {
		}
	}

	public final static class string {
		public static final int action_settings = 2131820627;
		public static final int app_name = 2131820657;
		public static final int hello_world = 2131821117;

		private string() {
		}
	}

	private R() {
	}
}
