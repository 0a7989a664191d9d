/*
 * Declares an empty abstract class with no members.
 */
package com.prisario.music.adapter;

public abstract class AdapterBase {
}
