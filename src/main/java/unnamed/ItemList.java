/*
 * Holds elements as a plain Vector and adds no members.
 */
package unnamed;

public final class ItemList extends java.util.Vector {
}
