/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package app.theme;

public class ThemeStub {}
