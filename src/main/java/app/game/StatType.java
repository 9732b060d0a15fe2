/*
 * Holds two public int fields, kind and group, both zero until set.
 */
package app.game;

public final class StatType {
    public int kind;
    public int group;
}
