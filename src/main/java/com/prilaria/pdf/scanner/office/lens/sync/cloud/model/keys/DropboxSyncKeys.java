/*
 * Describes the Dropbox property template fields used to store sync metadata, and reads typed
 * values from a PropertyGroup. Every field is declared as PropertyType.STRING, so numbers and
 * booleans are stored as text and parsed on read by the typed getters. Readers scan the group's
 * fields in order and return the first one whose name matches; unlike DriveSyncKeys they catch
 * nothing, so a parse failure reaches the caller.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys;

import android.support.annotation.NonNull;

import com.dropbox.core.v2.fileproperties.PropertyField;
import com.dropbox.core.v2.fileproperties.PropertyFieldTemplate;
import com.dropbox.core.v2.fileproperties.PropertyGroup;
import com.dropbox.core.v2.fileproperties.PropertyType;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DropboxSyncKeys extends SyncKeys {
	@Inject
	public DropboxSyncKeys() {
		super();
	}

	/**
	 * Linear scan in which the first entry whose getName() equals key wins. When no entry matches,
	 * defaultValue is returned.
	 */
	public String getStringValue(PropertyGroup metadata,
															 String key,
															 String defaultValue) {
		// A null metadata argument throws NullPointerException here.
		for (PropertyField e : metadata.getFields()) {
			if ((e).getName().equals(key)) {
				return (e).getValue();
			}
		}
		return defaultValue;
	}

	@NonNull
	public PropertyFieldTemplate getDateKey() {
		// Each call builds a new template from the field name, a description and the STRING type.
		return new PropertyFieldTemplate("dat", "sync_date", PropertyType.STRING);
	}

	@NonNull
	public PropertyFieldTemplate getNameKey() {
		return new PropertyFieldTemplate("nam", "sync_name", PropertyType.STRING);
	}

	@NonNull
	public PropertyFieldTemplate getOriginalSortKey() {
		return new PropertyFieldTemplate("ori",
				"sync_sort", PropertyType.STRING);
	}

	@NonNull
	public PropertyFieldTemplate getParentKey() {
		return new PropertyFieldTemplate("par", "sync_parent",
				PropertyType.STRING);
	}

	@NonNull
	public PropertyFieldTemplate getPathKey() {
		return new PropertyFieldTemplate("pat", "sync_path",
				PropertyType.STRING);
	}

	@NonNull
	public PropertyFieldTemplate getSortKey() {
		return new PropertyFieldTemplate("sor", "sync_sort",
				PropertyType.STRING);
	}

	@NonNull
	public PropertyFieldTemplate getUidKey() {
		return new PropertyFieldTemplate("uid", "sync_uid",
				PropertyType.STRING);
	}

	public int getIntValue(PropertyGroup metadata,
												 String resourceKey,
												 int defaultVal) {
		for (PropertyField e : metadata.getFields()) {
			if ((e).getName().equals(resourceKey)) {
				// A non-numeric or out-of-range value, such as "3000000000", throws
				// NumberFormatException to the caller instead of returning defaultVal.
				return Integer.valueOf((e).getValue());
			}
		}
		return defaultVal;
	}

	public long getLongValue(PropertyGroup metadata,
													 String resourceKey,
													 long defaultVal) {
		for (PropertyField e : metadata.getFields()) {
			if ((e).getName().equals(resourceKey)) {
				// A value such as "12x" throws NumberFormatException to the caller rather than
				// falling back to defaultVal.
				return Long.valueOf((e).getValue());
			}
		}
		return defaultVal;
	}

	public boolean getBooleanValue(PropertyGroup metadata,
																 String resourceKey,
																 boolean defaultVal) {
		for (PropertyField e : metadata.getFields()) {
			if ((e).getName().equals(resourceKey)) {
				// Yields true only for "true" in any letter case; any other stored text gives
				// false, not defaultVal.
				return Boolean.valueOf((e).getValue());
			}
		}
		return defaultVal;
	}

	@NonNull
	public PropertyFieldTemplate getCropsKey() {
		return new PropertyFieldTemplate("cro", "sync_crops",
				PropertyType.STRING);
	}
}
