package com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys;

import android.support.annotation.NonNull;

import com.c.a.e.d.n;
import com.c.a.e.d.o;
import com.c.a.e.d.p;
import com.c.a.e.d.s;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DropboxSyncKeys extends SyncKeys {
	@Inject
	public DropboxSyncKeys() {
		super();
	}

	/**
	 * Linear scan in which the first entry whose a() equals key wins. When no entry matches,
	 * defaultValue is returned.
	 */
	public String getStringValue(p metadata,
															 String key,
															 String defaultValue) {
		for (n e : metadata.a()) {
			if ((e).a().equals(key)) {
				return (e).b();
			}
		}
		return defaultValue;
	}

	@NonNull
	public o getDateKey() {
		// The first argument of each key here matches the property name used by DriveSyncKeys.
		return new o("dat", "sync_date", s.STRING);
	}

	@NonNull
	public o getNameKey() {
		return new o("nam", "sync_name", s.STRING);
	}

	@NonNull
	public o getOriginalSortKey() {
		return new o("ori",
				"sync_sort", s.STRING);
	}

	@NonNull
	public o getParentKey() {
		return new o("par", "sync_parent",
				s.STRING);
	}

	@NonNull
	public o getPathKey() {
		return new o("pat", "sync_path",
				s.STRING);
	}

	@NonNull
	public o getSortKey() {
		return new o("sor", "sync_sort",
				s.STRING);
	}

	@NonNull
	public o getUidKey() {
		return new o("uid", "sync_uid",
				s.STRING);
	}

	/**
	 * A matching entry with non-numeric text throws NumberFormatException; defaultVal applies only
	 * when no entry matches.
	 */
	public int getIntValue(p metadata,
												 String resourceKey,
												 int defaultVal) {
		for (n e : metadata.a()) {
			if ((e).a().equals(resourceKey)) {
				return Integer.valueOf((e).b());
			}
		}
		return defaultVal;
	}

	/**
	 * A matching entry with non-numeric text throws NumberFormatException; defaultVal applies only
	 * when no entry matches.
	 */
	public long getLongValue(p metadata,
													 String resourceKey,
													 long defaultVal) {
		for (n e : metadata.a()) {
			if ((e).a().equals(resourceKey)) {
				return Long.valueOf((e).b());
			}
		}
		return defaultVal;
	}

	public boolean getBooleanValue(p metadata,
																 String resourceKey,
																 boolean defaultVal) {
		for (n e : metadata.a()) {
			if ((e).a().equals(resourceKey)) {
				// Boolean.valueOf gives false for any text except "true" in any case, so
				// defaultVal is not used then.
				return Boolean.valueOf((e).b());
			}
		}
		return defaultVal;
	}

	@NonNull
	public o getCropsKey() {
		return new o("cro", "sync_crops",
				s.STRING);
	}
}
