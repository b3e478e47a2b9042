/*
 * Identity function object: invoke returns the given string unchanged as a CharSequence.
 */
package cn.torverex.newchannel

internal object ApiService1 : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it

}
