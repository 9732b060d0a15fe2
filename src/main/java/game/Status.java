/*
 * Holds two public int fields, level and category, both zero until assigned.
 */
package game;

public final class Status {
    public int level;
    public int category;
}
