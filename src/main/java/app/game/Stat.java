/*
 * Pairs a StatType reference with an int value; the reference is null until a caller sets it.
 */
package app.game;

public final class Stat {
    public StatType type;
    public int value;
}
