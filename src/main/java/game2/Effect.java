package game2;

/**
 * An effect of a task: its spec and its value.
 */
public final class Effect {
public EffectSpec spec;
public int value;
}
