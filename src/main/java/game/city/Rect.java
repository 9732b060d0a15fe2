/*
 * Declares an empty final class with no fields or methods.
 */
package game.city;

public final class Rect {
}
