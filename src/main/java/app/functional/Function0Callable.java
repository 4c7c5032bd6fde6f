/*
 * Adapts a Kotlin zero-argument function to a Callable, returning whatever invoke produces.
 */
package app.functional;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

public final class Function0Callable implements Callable {

    public final Function0 function;

    public Function0Callable(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object call() {
        return function.invoke();
    }
}
