/*
 * Holds two public int fields, growthDays and category, both zero until assigned.
 */
package game.creature;

public final class ItemType
{
    public int growthDays;
    public int category;
}
