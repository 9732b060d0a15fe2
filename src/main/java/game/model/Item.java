/*
 * Holds two public int fields, score and category, both starting at zero.
 */
package game.model;

public final class Item {
    public int score;
    public int category;
}
