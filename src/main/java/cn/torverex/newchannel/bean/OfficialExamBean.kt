/*
 * Pairs a names string with a mutable list of float scores.
 */
package cn.torverex.newchannel.bean

import java.util.ArrayList

data class OfficialExamBean(val names: String, val scores: ArrayList<Float>)
