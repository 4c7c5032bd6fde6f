/*
 * Adds a shared atomic int counter on top of CounterRoot.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicInteger;

public class IntCounterBase extends CounterRoot {

    public final AtomicInteger intCount = new AtomicInteger();
}
