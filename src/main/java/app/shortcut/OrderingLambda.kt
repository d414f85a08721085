/*
 * Supplies a two-argument ordering function whose behaviour is fixed by the kind code given at
 * construction.
 */
package app.shortcut

import java.io.Serializable
import kotlin.jvm.internal.Lambda

/**
 * A two-argument function chosen by kind. Code 0 orders ActionEntry titles against a search
 * prefix. Other codes return null.
 */
class OrderingLambda(private val searchText: Serializable?, private val kind: Int) :
    Lambda<Int?>(2), Function2<Any?, Any?, Int?> {
    override fun invoke(p1: Any?, p2: Any?): Int? {
        when (this.kind) {
            0 -> {
                // Both arguments must be ActionEntry and the search text a String, or the casts
                // throw.
                val first = p1 as ActionEntry
                val second = p2 as ActionEntry
                val search = searchText as String
                // With search "ca", "Camera" against "Alarm" gives -1, so a prefix match sorts
                // first; when both or neither match, the case-sensitive compareTo decides.
                return if (first.title.startsWith(search, true) && !second.title.startsWith(
                        search,
                        true
                    )
                ) -1
                else if (!first.title.startsWith(
                        search,
                        true
                    ) && second.title.startsWith(search, true)
                ) 1
                else first.title.compareTo(second.title)
            }

        }
        return null
    }

}
