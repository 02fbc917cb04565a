package com.google.android.gms.drive.metadata;

/**
 * Stand-in for the Google Play services Drive API (not served): the key of a custom property of
 * a file. Keys with the same name and visibility are equal (the app builds a new key for each
 * lookup).
 */
public class CustomPropertyKey {
    private final String key;
    private final int visibility;

    /**
     * Takes any key and visibility unchecked, whereas Play services rejects a visibility other
     * than PUBLIC or PRIVATE.
     */
    public CustomPropertyKey(String key, int visibility) {
        this.key = key;
        this.visibility = visibility;
    }

    public String getKey() {
        return key;
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CustomPropertyKey)) {
            return false;
        }
        CustomPropertyKey that = (CustomPropertyKey) other;
        return key.equals(that.key) && visibility == that.visibility;
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + visibility;
    }

    @Override
    public String toString() {
        return key;
    }
}
