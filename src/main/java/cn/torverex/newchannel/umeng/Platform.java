/*
 * Share targets accepted by UmengHelper, which maps each one to a SHARE_MEDIA value.
 */
package cn.torverex.newchannel.umeng;

/**
 * 分享平台
 */
public enum Platform {
    WEIXIN,
    CIRCLE,
    QZONE,
    QQ,
    SINA
}
