/*
 * Holds two public int fields, score and category, both starting at zero.
 */
package app.game;

public final class UnitType {
    public int score;
    public int category;
}
