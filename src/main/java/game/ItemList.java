/*
 * Holds elements as a plain Vector and adds no members of its own.
 */
package game;

public final class ItemList extends java.util.Vector {
}
