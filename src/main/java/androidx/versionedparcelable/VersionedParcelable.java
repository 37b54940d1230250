/*
 * Declares a public interface that has no methods of its own.
 */
package androidx.versionedparcelable;

public interface VersionedParcelable {
}
