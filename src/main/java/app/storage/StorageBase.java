/*
 * Empty abstract class with no members.
 */
package app.storage;

public abstract class StorageBase {
}
