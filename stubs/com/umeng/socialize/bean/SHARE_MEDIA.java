// Stand-in for the Umeng share SDK's platform list, written from the app's calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE,
    QQ,
    SINA
}
