package B;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null checks under the short name the decompiled classes call. */
public final class z_2 {
    public static void g(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }
    public static void f(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }
    public static void d(Object value) { Intrinsics.checkNotNull(value); }
    public static void A(String property) { Intrinsics.throwUninitializedPropertyAccessException(property); }
    public static boolean b(Object first, Object second) { return Intrinsics.areEqual(first, second); }
    public static void z(Object result) { ResultKt.throwOnFailure(result); }
}
