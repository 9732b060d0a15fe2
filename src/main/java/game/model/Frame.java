/*
 * Declares an empty final class with no fields or methods.
 */
package game.model;

public final class Frame {
}
