package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

/**
 * resolveParents fills these from the matched parent document's uid, name and date.
 */
public class ParentInfo {
	@com.e.a.a.c_2("u")
	public final String uid;
	@com.e.a.a.c_2("n")
	public final String name;
	@com.e.a.a.c_2("d")
	public final long date;

	public ParentInfo(String uid, String name, long date) {
		this.uid = uid;
		this.name = name;
		this.date = date;
	}
}
