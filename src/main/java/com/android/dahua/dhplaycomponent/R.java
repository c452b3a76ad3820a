package com.android.dahua.dhplaycomponent;

public final class R {
	private R() {

	}

	public static final class raw {

		private raw() {
		}

		public static final int capture = 2131230726;

	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131296601;
	}

}
