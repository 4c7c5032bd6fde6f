/*
 * Adds an atomic long counter below CounterBase's inherited int counter.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicLong;

public class LongCounterBase extends CounterBase {
    public final AtomicLong longCount = new AtomicLong();
}
