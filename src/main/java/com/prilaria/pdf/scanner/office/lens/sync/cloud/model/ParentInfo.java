/*
 * Immutable parent reference that Gson writes with the one-letter keys u, n and d;
 * SyncRepositoryImpl.resolveParents serializes it into a document's parent field after a "d:"
 * prefix.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

public class ParentInfo {
	@com.google.gson.annotations.SerializedName("u")
	public final String uid;
	@com.google.gson.annotations.SerializedName("n")
	public final String name;
	@com.google.gson.annotations.SerializedName("d")
	public final long date;

	public ParentInfo(String uid, String name, long date) {
		this.uid = uid;
		this.name = name;
		this.date = date;
	}
}
