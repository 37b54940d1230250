/*
 * Declares a public interface with no members or constants.
 */
package android.support.v7.widget.q0;

public interface udf_2 {
}
