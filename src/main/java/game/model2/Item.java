/*
 * Holds two public int fields, distance and code, both starting at zero.
 */
package game.model2;

public final class Item {
    public int distance;
    public int code;
}
