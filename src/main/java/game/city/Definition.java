/*
 * Holds two public int fields, cost and type, both starting at zero.
 */
package game.city;

public final class Definition {
    public int cost;
    public int type;
}
