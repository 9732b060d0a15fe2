/*
 * Holds two public int fields, growth and category, both starting at zero.
 */
package app.pet2;

public final class Item {
    public int growth;
    public int category;
}
