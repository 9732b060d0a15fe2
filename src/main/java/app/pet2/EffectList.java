/*
 * Holds elements as a plain Vector and adds no members.
 */
package app.pet2;

public final class EffectList extends java.util.Vector {
}
