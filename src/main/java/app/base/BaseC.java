package app.base;

/**
 * base abstract class
 */
public abstract class BaseC {
}
