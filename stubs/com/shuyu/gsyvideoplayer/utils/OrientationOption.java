// Stand-in for GSYVideoPlayer, written from the app's calls: the optional rotation settings of
// OrientationUtils; the app passes none.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationOption {
}
