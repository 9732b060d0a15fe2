/*
 * Holds two public int fields, typeCode and category, both zero until assigned.
 */
package unnamed;

public final class ItemType {
    public int typeCode;
    public int category;
}
