/*
 * Holds elements as a plain Vector and adds no members.
 */
package game.model2;

public final class EffectList extends java.util.Vector {
}
