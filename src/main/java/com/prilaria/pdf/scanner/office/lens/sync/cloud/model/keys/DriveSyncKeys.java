/*
 * Names the custom Google Drive properties under which sync metadata is stored, and reads typed
 * values back out of a Drive custom-property map. Every key getter builds a new CustomPropertyKey
 * on each call, so map lookups depend on key equality rather than identity. Each reader returns
 * the caller's default when the key is absent or reading throws, and logs the exception through
 * Timber.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys;

import android.support.annotation.NonNull;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DriveSyncKeys extends SyncKeys {
	@Inject
	public DriveSyncKeys() {
		super();
	}

	/**
	 * Any exception is passed to Timber.e, and defaultValue is returned.
	 */
	public String getStringValue(Map<CustomPropertyKey, String>
																 metadata,
															 CustomPropertyKey key,
															 String defaultValue) {
		try {
			// containsKey guards the lookup so a missing key yields defaultValue; a key that is
			// present with a null value returns null rather than the default.
			return metadata.containsKey(key) ? metadata.get(key) : defaultValue;
		} catch (Exception e) {
			timber.log.Timber.e(e);
			return defaultValue;
		}
	}

	@NonNull
	public CustomPropertyKey getDateKey() {
		return new CustomPropertyKey("dat", 1);
	}

	@NonNull
	public CustomPropertyKey getNameKey() {
		return new CustomPropertyKey("nam", 1);
	}

	@NonNull
	public CustomPropertyKey getOriginalSortKey() {
		return new CustomPropertyKey("ori", 1);
	}

	@NonNull
	public CustomPropertyKey getParentKey() {
		return new CustomPropertyKey("par", 1);
	}

	@NonNull
	public CustomPropertyKey getPathKey() {
		return new CustomPropertyKey("pat", 1);
	}

	@NonNull
	public CustomPropertyKey getSortKey() {
		return new CustomPropertyKey("sor", 1);
	}

	@NonNull
	public CustomPropertyKey getUidKey() {
		return new CustomPropertyKey("uid", 1);
	}

	/**
	 * For example, "42" yields 42, while "3000000000" exceeds the int range, throws
	 * NumberFormatException, is logged, and yields defaultValue.
	 */
	public int getIntValue(Map<CustomPropertyKey, String>
																 metadata,
												 CustomPropertyKey resourceKey,
												 int defaultValue) {
		try {
			// Non-numeric or null values throw inside the try, are passed to Timber.e, and yield
			// defaultValue.
			return metadata.containsKey(resourceKey) ? Integer.valueOf(metadata.get(resourceKey)) :
					defaultValue;
		} catch (Exception e) {
			timber.log.Timber.e(e);
			return defaultValue;
		}
	}

	/**
	 * For example, "1700" yields 1700L, while "12x" throws NumberFormatException, is logged, and
	 * yields defaultValue.
	 */
	public long getLongValue(Map<CustomPropertyKey, String>
																 metadata,
													 CustomPropertyKey resourceKey,
													 long defaultValue) {
		try {
			// Non-numeric or null values throw inside the try, are passed to Timber.e, and yield
			// defaultValue.
			return metadata.containsKey(resourceKey) ? Long.valueOf(metadata.get(resourceKey)) :
					defaultValue;
		} catch (Exception e) {
			timber.log.Timber.e(e);
			return defaultValue;
		}
	}

	public boolean getBooleanValue(Map<CustomPropertyKey, String>
																 metadata,
																 CustomPropertyKey resourceKey,
																 boolean defaultValue) {
		try {
			// Boolean.valueOf never throws: it yields true only for "true" in any letter case, so
			// "yes" or "1" read as false rather than as defaultValue.
			return metadata.containsKey(resourceKey) ? Boolean.valueOf(metadata.get(resourceKey)) :
					defaultValue;
		} catch (Exception e) {
			timber.log.Timber.e(e);
			return defaultValue;
		}
	}

	@NonNull
	public CustomPropertyKey getCropsKey() {
		return new CustomPropertyKey("cro", 1);
	}
}
