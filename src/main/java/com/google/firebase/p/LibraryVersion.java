/*
 * Holds a library name and version, with equality and hashing over both fields, so hash-based sets
 * and maps treat equal pairs as one entry.
 */
package com.google.firebase.p;

/**
 * A library's name and version. Equal pairs compare equal, so a set holds each pair once.
 */
public final class LibraryVersion {

    private final String libraryName;
    private final String version;

    private LibraryVersion(String name, String version) {
        this.libraryName = name;
        this.version = version;
    }

    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion other = (LibraryVersion) o;
        return libraryName.equals(other.libraryName) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        // Multiplying by 31 before adding keeps swapped pairs apart: name "a" with version "b"
        // hashes to 97*31+98 = 3105, while name "b" with version "a" gives 3135.
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
