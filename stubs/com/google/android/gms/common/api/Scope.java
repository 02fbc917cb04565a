/*
 * Wraps a scope name; equality and hashing use it.
 */
package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not served): an access scope an account can grant. */
public final class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && name.equals(((Scope) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
