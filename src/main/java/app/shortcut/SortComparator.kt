package app.shortcut

/**
 * Kind 0 orders AppInfo by name ignoring case; any other kind orders ActionEntry by title,
 * case-sensitively. A null or other type makes the casts throw.
 */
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
                val i = a as AppInfo
                val o1 = b as AppInfo
                i.appName.compareTo(o1.appName, ignoreCase = true)
            }
            else ->
            {
                val i = a as ActionEntry
                val o1 = b as ActionEntry
                i.title.compareTo(o1.title)
            }
        }
    }
}
