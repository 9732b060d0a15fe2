/*
 * Holds two public int fields, points and category, both starting at zero.
 */
package app.pet;

public final class Item {
    public int points;
    public int category;
}
