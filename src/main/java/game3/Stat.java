/*
 * Holds two public int fields, type and group, both starting at zero.
 */
package game3;

public final class Stat
{
    public int type;
    public int group;
}
