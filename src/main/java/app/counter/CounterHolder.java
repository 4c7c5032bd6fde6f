/*
 * Leaf of the counter chain, inheriting both intCount and longCount.
 */
package app.counter;

public class CounterHolder extends LongCounterBase {
}
