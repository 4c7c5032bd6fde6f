package app.counter;

/**
 * Root of the counter chain; holds nothing itself.
 */
public class CounterRoot {
}
