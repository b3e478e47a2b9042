/*
 * Returns the text after the first hyphen up to the next one, so "a-b-c" gives "b"; an id without
 * a hyphen comes back unchanged.
 */
package cn.torverex.newchannel.utils

object IdParser {

    @JvmStatic
    fun extractSecondSegment(id: String): String {
        val list = id.split("-")
        return if (list.size > 1) list[1] else id
    }

}
