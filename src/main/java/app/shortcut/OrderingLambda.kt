package app.shortcut

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job

/**
 * A two-argument function chosen by classCode. Code 0 orders ActionEntry titles against a search
 * prefix. Other codes check a coroutine context element against the expected context held in
 * object.
 */
class OrderingLambda(private val `object`: Serializable?, private val classCode: Int) :
    Lambda(2), Function2<Any?, Any?, Int?> {
    override fun invoke(p1: Any?, p2: Any?): Int? {
        when (this.classCode) {
            0 -> {
                val first = p1 as ActionEntry
                val second = p2 as ActionEntry
                val search = `object` as String
                // Titles that start with the search text, ignoring case, come first; otherwise
                // case-sensitive title order applies. With search "ma", "Maps" sorts before
                // "Alarm".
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

            else -> {
                // p1 is a running count, and each element matching the expected context adds one.
                val v = (p1 as Number).toInt()
                val second = p2 as CoroutineContext.Element
                val element = `object` as F.m_2
                val key: CoroutineContext.Key<*> = second.key
                val elemntAtKey = element.e[key]
                if (key === Job.Key) {
                    val j1 = elemntAtKey as Job?
                    var j2 = second as Job?
                    // Walk up from the emitting job until the expected job or a non-scope job
                    while (true) {
                        val current = j2
                        if (current == null) {
                            j2 = null
                            break
                        }
                        if ((current === j1) || (current !is G.t_2)) {
                            break
                        }
                        j2 = current.parent
                    }
                    // After the walk, j2 is j1, the first ancestor that is not a G.t_2, or null.
                    // Anything but j1 means the emission came from a different coroutine.
                    if (j2 !== j1) throw IllegalStateException(
                        "Flow invariant is violated:\n" +
                                "\t\tEmission from another coroutine is detected.\n" +
                                "\t\tChild of $j2, expected child of $j1.\n" +
                                "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                                "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                            .toString()
                    )
                    // A null expected job is not counted.
                    return if (j1 != null) v + 1
                    else v

                }
                // A non-job element that differs from the expected one yields Int.MIN_VALUE
                // instead of a count.
                return if (elemntAtKey !== second) {
                    Int.MIN_VALUE
                } else return v + 1
            }

        }

    }

}
