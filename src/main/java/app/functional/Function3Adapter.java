/*
 * Lets RxJava operators that take a Function3 run a Kotlin three-argument function: apply forwards
 * its arguments, in order, to invoke and returns the result unchanged.
 */
package app.functional;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function3;

/**
 * 把Kotlin的Lambda表达式适配为RxJava的Function3
 */
public final class Function3Adapter implements Function3 {

    public final kotlin.jvm.functions.Function3 function;

    public Function3Adapter(kotlin.jvm.functions.Function3 fun) {
        this.function = fun;
    }

    @Override
    @NonNull
    public final Object apply(@NonNull Object t1, @NonNull Object t2, @NonNull Object t3) {
        return function.invoke(t1, t2, t3);
    }
}
