/*
 * Immutable holder of a single boolean, read back through getFlag.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

public class SyncFlag {
	private final boolean flag;
	private final boolean enabled;

	public SyncFlag(boolean flag) {
		this.flag = flag;
		this.enabled = true;
	}

	public boolean getFlag() {
		return flag;
	}
}
