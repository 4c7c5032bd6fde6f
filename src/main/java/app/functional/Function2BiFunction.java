/*
 * Adapts a Kotlin two-argument function to an RxJava BiFunction: apply passes both arguments, in
 * order, to invoke and returns its result.
 */
package app.functional;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import kotlin.jvm.functions.Function2;

public final class Function2BiFunction implements BiFunction {

    public final Function2 function;

    public Function2BiFunction(Function2 fun) {
        this.function = fun;
    }

    @Override
    @NonNull
    public final Object apply(@NonNull Object t1, @NonNull Object t2) {
        return function.invoke(t1, t2);
    }
}
