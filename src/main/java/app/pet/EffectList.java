/*
 * Holds elements as a plain Vector and declares no members of its own.
 */
package app.pet;

public final class EffectList extends java.util.Vector {
}
