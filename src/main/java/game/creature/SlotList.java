/*
 * Holds elements as a plain Vector and adds no members of its own.
 */
package game.creature;

public final class SlotList extends java.util.Vector
{
}
