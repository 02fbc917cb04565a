package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play services Drive API (not served): the title, type and custom
 * properties to give a new file or folder.
 */
public class MetadataChangeSet {
    private final String title;
    private final String mimeType;
    private final Map<CustomPropertyKey, String> customProperties;

    private MetadataChangeSet(String title, String mimeType, Map<CustomPropertyKey, String> customProperties) {
        this.title = title;
        this.mimeType = mimeType;
        this.customProperties = customProperties;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Map<CustomPropertyKey, String> getCustomPropertyChangeMap() {
        return customProperties;
    }

    public static class Builder {
        private String title;
        private String mimeType;
        private final Map<CustomPropertyKey, String> customProperties = new HashMap<>();

        /** Sets the title. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Sets the MIME type. */
        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /** Sets a custom property. */
        public Builder setCustomProperty(CustomPropertyKey key, String value) {
            customProperties.put(key, value);
            return this;
        }

        /** Builds the change set. */
        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType, new HashMap<>(customProperties));
        }
    }
}
