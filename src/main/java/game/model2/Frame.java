/*
 * Declares an empty final class with no fields or methods.
 */
package game.model2;

public final class Frame {
}
