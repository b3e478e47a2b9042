package cn.torverex.newchannel.adapter

/**
 * One row of MeetingInfoAdapter: a title and its value.
 */
data class InfoItem(val title: String?, val value: String?)
