/*
 * Video player built on GSY's StandardGSYVideoPlayer with its own layout. It adds a playback-speed
 * panel, a tappable thumbnail and a network-speed label that is updated during buffering. The
 * chosen rate is kept in mCurSpeed and the thumbnail address in thumbImageUrl. Both are copied to
 * the new player when entering fullscreen, and the rate is read back when returning, so the choice
 * survives the switch.
 */
package cn.torverex.newchannel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.torverex.newchannel.NCApplication
import cn.torverex.newchannel.R
import cn.torverex.newchannel.utils.ImageLoader
import cn.torverex.newchannel.utils.setDebouncedClickListener

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

class SpeedVideo : StandardGSYVideoPlayer {
    private var mCurSpeed = 1f
    private var thumbImageUrl = ""
    private var thumbView: ImageView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun init(context: Context?) {
        super.init(context)
        // This runs after super.init has inflated getLayoutId, so these lookups find the children
        // of custom_speed_video.
        thumbView = findViewById(R.id.thumbImage2)
        // Root view as it is during init, used later by the speed button
        val root = rootView

        // All these listeners share one debounce flag, so a speed option tapped within 500 ms of
        // opening the panel through tv_speed is ignored.
        rootView.findViewById<TextView>(R.id.tv_2_0)!!
            .setDebouncedClickListener { setSpeedView(2f) }

        rootView.findViewById<TextView>(R.id.tv_1_5)!!
            .setDebouncedClickListener { setSpeedView(1.5f) }

        rootView.findViewById<TextView>(R.id.tv_1_0)!!
            .setDebouncedClickListener { setSpeedView(1f) }

        rootView.findViewById<TextView>(R.id.tv_0_5)!!
            .setDebouncedClickListener { setSpeedView(0.5f) }

        rootView.findViewById<TextView>(R.id.tv_speed)!!
            .setDebouncedClickListener { root.findViewById<LinearLayout>(R.id.ll_speed)!!.visibility = VISIBLE }

        rootView.findViewById<RelativeLayout>(R.id.thumb)!!.setDebouncedClickListener {
            clickStartIcon()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_speed_video
    }

    override fun onBufferingUpdate(percent: Int) {
        super.onBufferingUpdate(percent)
        // Updates the label after the base class has handled the buffering update, using its
        // netSpeedText.
        setNetSpeed(netSpeedText)
    }

    private fun setNetSpeed(speed: String) {
        // The safe call means a layout without tv_progress simply skips the update.
        rootView.findViewById<TextView>(R.id.tv_progress)?.text = speed
    }

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The base class creates a new player for fullscreen. The cast expects a SpeedVideo, and
        // the thumbnail and current rate are copied onto it.
        val gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar)
        val sampleCoverVideo = gsyBaseVideoPlayer as SpeedVideo
        sampleCoverVideo.setShowDragProgressTextOnSeekBar(true)
        sampleCoverVideo.setThumbImage(thumbImageUrl)
        sampleCoverVideo.setThumbPlay(true)
        sampleCoverVideo.setSpeedView(mCurSpeed)
        return sampleCoverVideo
    }

    override fun resolveNormalVideoShow(oldF: View?, vp: ViewGroup?, gsyVideoPlayer: GSYVideoPlayer?) {
        // Reads the fullscreen player's rate before super runs, falling back to 1 when no player
        // is passed, and later re-applies it to this player through setSpeedView.
        mCurSpeed = gsyVideoPlayer?.speed ?: 1f
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
        if (gsyVideoPlayer != null) {
            val sampleCoverVideo = gsyVideoPlayer as SpeedVideo
            sampleCoverVideo.setThumbImage(thumbImageUrl)
            sampleCoverVideo.setShowDragProgressTextOnSeekBar(true)
            sampleCoverVideo.setThumbPlay(true)
            setSpeedView(mCurSpeed)
        }
    }

    override fun updateStartImage() {
        // Only an image start button is updated: playing shows pause, error shows the error
        // selector, and any other state shows play.
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            when (mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    imageView.setImageResource(R.drawable.icon_video_pause)
                }

                CURRENT_STATE_ERROR -> {
                    imageView.setImageResource(R.drawable.video_click_error_selector)
                }

                else -> {
                    imageView.setImageResource(R.drawable.icon_video_play)
                }
            }
        }
    }

    fun setThumbImage(url: String) {
        // Stores the address so that a fullscreen copy can load the same thumbnail.
        thumbImageUrl = url
        setThumbImage()
    }

    private fun setThumbImage() {
        ImageLoader.loadImageWithPlaceholder(NCApplication.getAppContext(), thumbView, thumbImageUrl, R.drawable.empty_study_course)
    }

    private fun setSpeedView(speed: Float) {
        mCurSpeed = speed

        // While playing, setSpeedPlaying applies the rate to the running playback; otherwise
        // setSpeed is used.
        if (isInPlayingState) {
            setSpeedPlaying(speed, true)
        } else {
            setSpeed(speed, true)
        }

        // Kotlin prints the float as is, so 2f shows "x2.0" and 0.5f shows "x0.5"; the panel is
        // hidden afterwards.
        findViewById<TextView>(R.id.tv_speed)!!.text = "x$speed"
        findViewById<LinearLayout>(R.id.ll_speed)!!.visibility = GONE
    }
}
