package com.mimeren.uninstall.watcher;

public final class R {

	public static final class raw {
		public static final int watch_server = 0x7f060001;
	}
}
