/*
 * Orders two list entries for sorting: kind 0 compares AppInfo names ignoring case, and any other
 * kind compares ActionEntry titles. The casts throw ClassCastException for null or any other type.
 */
package app.shortcut

class SortComparator(private val kind: Int) : (Any?, Any?) -> Int
{
    companion object {
        @JvmField
        val NAME_ORDER = SortComparator(0)
        val KEY_ORDER = SortComparator(1)
    }

    override fun invoke(
        a: Any?,
        b: Any?
    ): Int {
        return when(kind)
        {
            0 ->
            {
                val first = a as AppInfo
                val second = b as AppInfo
                first.appName.compareTo(second.appName, ignoreCase = true)
            }
            else ->
            {
                val first = a as ActionEntry
                val second = b as ActionEntry
                // The title comparison is case-sensitive, so "Zebra" sorts before "apple" because
                // 'Z' is 90 and 'a' is 97.
                first.title.compareTo(second.title)
            }
        }
    }
}
