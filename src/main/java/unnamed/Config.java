/*
 * Holds two public int fields, score and code, both starting at zero.
 */
package unnamed;

public final class Config {
    public int score;
    public int code;
}
