/*
 * Declares an empty final class with no fields or methods.
 */
package app.pet;

public final class Frame {
}
