/*
 * Holds two public int fields, typeCode and group, both starting at zero.
 */
package game;

public final class ItemInfo {
    public int typeCode;
    public int group;
}
