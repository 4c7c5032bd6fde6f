/*
 * Empty class in the counter chain, between IntCounterBase and LongCounterBase.
 */
package app.counter;

public class CounterBase extends IntCounterBase {

}
