/*
 * BoolListener whose enable and disable callbacks do nothing; it only keeps the PermissionManager
 * given at construction.
 */
package com.oblezo.android.pico.listener;

final class NoOpBoolListener implements BoolListener {
	final PermissionManager manager;

	NoOpBoolListener(PermissionManager pm) {
		manager = pm;
	}

	@Override
	public final void onEnabled(boolean async) {

	}

	@Override
	public final void onDisabled(boolean async) {

	}
}
