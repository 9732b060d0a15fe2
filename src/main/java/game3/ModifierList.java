/*
 * Holds elements as a plain Vector and declares no members of its own.
 */
package game3;

public final class ModifierList extends java.util.Vector
{
}
