/*
 * Holds elements as a plain Vector and declares nothing further.
 */
package game.model;

public final class EffectList extends java.util.Vector {
}
