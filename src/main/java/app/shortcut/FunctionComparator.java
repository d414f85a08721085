/*
 * Adapts a Kotlin two-argument function into a Comparator: compare calls the function on both
 * objects and returns the int value of the Number it gives back. The three kind branches run the
 * same code, so the kind value does not change any result.
 */
package app.shortcut;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionComparator implements Comparator {

    public final int kind;

    public final Function2 function;

    public FunctionComparator(Function2 function, int type) {
        this.kind = type;
        this.function = function;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0:
                Function2 function1 = function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");

                // A non-Number return throws ClassCastException; a Double such as 2.7 is cut to 2
                // by intValue.
                return ((Number) function1.invoke(o1, o2)).intValue();
            case 1:
                Function2 function1_2 = function;
                Intrinsics.checkNotNullParameter(function1_2, "$tmp0");

                return ((Number) function1_2.invoke(o1, o2)).intValue();
            default:
                Function2 function1_3 = function;

                Intrinsics.checkNotNullParameter(function1_3, "$tmp0");

                return ((Number) function1_3.invoke(o1, o2)).intValue();
        }
    }
}
