/*
 * Declares an empty final class with no fields or methods.
 */
package game.creature;

public final class SpriteImage
{
}
