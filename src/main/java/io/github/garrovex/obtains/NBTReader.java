/*
 * Empty class with no members or behavior of its own.
 */
package io.github.garrovex.obtains;

public class NBTReader {
}
