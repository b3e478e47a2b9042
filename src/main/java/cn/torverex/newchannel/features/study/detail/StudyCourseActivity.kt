/*
 * Shows a study course screen with a video player, a header about the chosen course and a list of
 * related courses. initViews reads the course passed under "object" and asks the presenter for its
 * detail and for the list of courses with the same project, stage and subject. The presenter
 * answers through showCourseDetail, showCourseList or showEmptyState. Each detail result replaces
 * courseBean, rebinds the header, marks the list row and restarts playback with that course's
 * video. Tapping another row loads its detail the same way, and the lifecycle callbacks pause,
 * resume and release the player.
 */
package cn.torverex.newchannel.features.study.detail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.BaseMvpActivity
import cn.torverex.newchannel.bean.StudyCourseBean
import cn.torverex.newchannel.features.study.course.StudyCourseAdapter
import cn.torverex.newchannel.utils.setOnDebouncedItemClickListener
import cn.torverex.newchannel.widget.SpeedVideo
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_study_course.*
import kotlinx.android.synthetic.main.head_study_course_detail.view.*

class StudyCourseActivity : BaseMvpActivity<StudyCoursePresenter>(), StudyDetailView {

    /** 是否点击展开简介 */
    private var openInfo = false
    /** 课程详情 */
    private var courseBean: StudyCourseBean? = null

    private val courseAdapter by lazy {
        StudyCourseAdapter(this)
    }

    // The header is inflated without a parent and is attached only as the adapter's header in
    // initData. Its views are filled in later by bindCourseInfo.
    private val headView by lazy {
        LayoutInflater.from(this).inflate(R.layout.head_study_course_detail,null)
    }

    // Created in initData and null before then, so every use goes through a safe call.
    private var orientationUtils: OrientationUtils? = null

    override fun createPresenter(): StudyCoursePresenter {
        return StudyCoursePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_course
    }

    override fun initViews() {
        //第一个视频
        courseBean = intent.run { getParcelableExtra("object") }
        // If the intent carries no course, nothing is requested and the screen stays unfilled.
        courseBean?.let {
            presenter.loadCourseDetail(it.id)
            presenter.loadCourseList(it.projectId, it.stageId, it.subjectId)
        }
    }

    override fun initData() {
        orientationUtils = OrientationUtils(this, video_player, null)
        //初始化不打开外部的旋转
        orientationUtils?.isEnable = false
        video_player.titleTextView.visibility = View.GONE
        video_player.setBackFromFullScreenListener {
            this.onBackClicked(it)
        }
        video_player.backButton.setOnClickListener(this::onBackFullscreenButtonClicked)
        video_player.fullscreenButton.setOnClickListener(this::onFullscreenButtonClicked)

        val op = VideoOptionModel(
            4,
            "enable-accurate-seek", 1
        )
        // The builder configures this player view. The play error callback returns to portrait so
        // a failed video does not leave the screen landscape.
        GSYVideoOptionBuilder()
            .setRotateViewAuto(false)
            .setShowFullAnimation(false)
            .setDismissControlTime(100000)
            .setShowDragProgressTextOnSeekBar(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPlayError(message: String?, vararg objects: Any?) {
                    orientationUtils?.backToProtVideo()
                }
            }).build(video_player)

        // The option list goes to the shared GSYVideoManager instance, not only to this view.
        val mapList = ArrayList<VideoOptionModel>()
        mapList.add(op)
        GSYVideoManager.instance().setOptionModelList(mapList)

        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = courseAdapter
        // Tapping the row already selected does nothing. Otherwise the row is marked and
        // courseBean is replaced at once, before the detail arrives, so a repeated tap while
        // loading is also ignored.
        courseAdapter.setOnDebouncedItemClickListener { _, item, _ ->
            if (courseBean?.id == item.id) return@setOnDebouncedItemClickListener
            courseAdapter.setSelectedId(item.id)
            courseBean = item
            presenter.loadCourseDetail(item.id)
            courseAdapter.notifyDataSetChanged()
        }
        // Header and list share one RecyclerView, so the header scrolls with the rows.
        courseAdapter.addHeaderView(headView)
    }

    private fun onBackClicked(it: View) {
        this.onBackPressed()
    }

    private fun onBackFullscreenButtonClicked(it: View) {
        this.onBackPressed()
    }

    // Turns to landscape only when isLand is not already 1, then opens the window fullscreen
    // player.
    private fun onFullscreenButtonClicked(it: View) {
        // 直接横屏
        if (orientationUtils?.isLand != 1) {
            orientationUtils?.resolveByClick()
        }
        video_player.startWindowFullscreen(this, false, true)
    }

    override fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .autoDarkModeEnable(false)
            .statusBarColor(R.color.black)
        immersionBar.init()
    }

    override fun onPause() {
        super.onPause()
        video_player.currentPlayer.onVideoPause()
        orientationUtils?.let { it.isPause = true }
    }

    override fun onResume() {
        super.onResume()
        video_player.currentPlayer.onVideoResume()
        orientationUtils?.let { it.isPause = false }
    }

    override fun onDestroy() {
        super.onDestroy()
        video_player.currentPlayer.release()
        orientationUtils?.releaseListener()
    }

    // Both back buttons end here. The screen first returns to portrait. If leaving window
    // fullscreen consumes the press, the activity stays open; otherwise it closes as usual.
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    fun showCourseList(list: MutableList<StudyCourseBean>) {
        courseAdapter.setList(list)
    }

    // Called by the presenter for the first course and for every course picked from the list.
    fun showCourseDetail(detail: StudyCourseBean) {
        courseBean = detail
        bindCourseInfo()
    }

    // Hides all content, including the player and list, even if the list had already loaded.
    fun showEmptyState() {
        ll_empty.visibility = View.VISIBLE
        ll_content.visibility = View.GONE
    }

    // Runs with the newly loaded courseBean as receiver, so id, title, playCount, detail and
    // picture all refer to it.
    private fun bindCourseInfo() {
        courseBean?.run {
            courseAdapter.setSelectedId(id)
            // The list may have come first, so its rows are bound again with the playing mark.
            courseAdapter.notifyDataSetChanged()
            headView.tv_name.text = title
            // Below 100000 the count is shown in full. From 100000 up, it is divided by 10000 and
            // given a w+ suffix; for an integer count, 250000 shows as 25w+.
            headView.tv_play_count.text =
                if (playCount < 100000) "已播放 $playCount"
                else "已播放 ${playCount / 10000}w+"
            headView.tv_desc.text= detail
            headView.iv_expand.setOnClickListener(this@StudyCourseActivity::onExpandClick)
            // Reports the course each time its detail is bound; the result is ignored.
            presenter.loadCourseInfoSilently(id)
            playCourseVideo(this)
        }
    }

    // Toggles the description between shown and hidden, switching the arrow icon to match.
    private fun onExpandClick(v: View) {
        openInfo = !openInfo
        if(openInfo){
            headView.ll_detail.visibility = View.VISIBLE
            headView.iv_expand.setImageResource(R.drawable.icon_up)
        }else{
            headView.ll_detail.visibility = View.GONE
            headView.iv_expand.setImageResource(R.drawable.icon_down)
        }
    }

    // Plays on whichever player is on screen, so a course chosen while in fullscreen starts there.
    // release stops the previous video before setUp loads the new URL.
    private fun playCourseVideo(courseBean: StudyCourseBean) {
        val gsyPlayer = getActivePlayer()
        gsyPlayer.setThumbImage(courseBean.picture)
        gsyPlayer.release()
        gsyPlayer.setUp(courseBean.videoUrl, false, courseBean.title)
        gsyPlayer.setThumbPlay(true)
        gsyPlayer.startPlayLogic()
    }

    // The fullscreen player, when present, is cast to SpeedVideo.
    private fun  getActivePlayer(): SpeedVideo{
        return if (video_player.fullWindowPlayer != null) {
            video_player.fullWindowPlayer as SpeedVideo
        } else {
            video_player
        }
    }

    companion object CourseLauncher {

        /**
         * Stores the course under "object", the key initViews reads it back from.
         */
        fun start(context: Context, detail: StudyCourseBean) {
            val intent = Intent(context, StudyCourseActivity::class.java).apply {
                putExtra("object", detail)
            }
            context.startActivity(intent)
        }

    }
}
