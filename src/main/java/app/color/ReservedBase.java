/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package app.color;

public abstract class ReservedBase {
}
