/*
 * Holds elements as a plain Vector and declares no members.
 */
package game.city;

public final class EffectList extends java.util.Vector {
}
