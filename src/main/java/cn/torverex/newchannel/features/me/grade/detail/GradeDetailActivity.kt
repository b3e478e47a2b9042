/*
 * Shows one exam's grade report, loaded by id. Launcher.start puts the id into the intent extras,
 * initData hands it to the presenter, and the presenter calls show on success or showEmpty on
 * failure. show fills the header texts, the avatar and the total score, then gives the adapter a
 * list that starts with a null header row. The save button captures the score card as a bitmap
 * after a storage permission request.
 */
package cn.torverex.newchannel.features.me.grade.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.BaseMvpActivity
import cn.torverex.newchannel.bean.GradeDetailBean
import cn.torverex.newchannel.bean.GradeDetailItemBean
import cn.torverex.newchannel.utils.ImageLoader
import cn.torverex.newchannel.utils.ImageSaver
import cn.torverex.newchannel.utils.UserSession
import cn.torverex.newchannel.utils.setDebouncedClickListener
import cn.torverex.newchannel.webview.WebActivity

import com.flyco.roundview.RoundTextView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class GradeDetailActivity : BaseMvpActivity<GradeDetailPresenter>(), GradeDetailView {

    companion object Launcher {
        fun start(context: Context, id: String) {
            val intent = Intent(context, GradeDetailActivity::class.java)
            intent.putExtra("id", id)
            // NEW_TASK lets a non-activity Context, such as the application, start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Read once on first use; a missing extra becomes an empty string, which is still passed to
     * the presenter.
     */
    private val id by lazy { intent.getStringExtra("id")?:"" }

    private val scoreAdapter by lazy { DetailItemAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_grade_detail
    }

    override fun initData() {
        presenter.requestDetail(id)
    }

    override fun initViews() {
        setTitleText("成绩单")
        // Attaches the lazily created adapter; show later replaces its whole list through setList.
        findViewById<RecyclerView>(R.id.rv_score)!!.run {
            layoutManager = LinearLayoutManager(this@GradeDetailActivity)
            adapter = scoreAdapter
        }
        findViewById<RoundTextView>(R.id.tv_save)!!.setDebouncedClickListener {
            XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    // Saves the score card as an image.
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        val scoreView = findViewById<FrameLayout>(R.id.fl_score)!!
                        // drawToBitmap needs fl_score to be laid out, otherwise it throws; it
                        // captures the card as it is drawn on screen.
                        val bitmap = scoreView.drawToBitmap(Bitmap.Config.ARGB_8888)
                        ImageSaver.saveBitmap(this@GradeDetailActivity, bitmap)
                    }

                    // On refusal the click does nothing more than show a toast.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        showToast("请开启文件读取权限")
                    }

                })

        }
    }

    override fun createPresenter(): GradeDetailPresenter {
        return GradeDetailPresenter()
    }

    /**
     * Called by the presenter with the response data; each label gets a fixed prefix followed by
     * the bean value.
     */
    fun show(bean: GradeDetailBean) {
        findViewById<AppCompatTextView>(R.id.tv_title)!!.text = bean.title
        findViewById<AppCompatTextView>(R.id.tv_name)!!.text = "姓　　名：${bean.studentName}"
        findViewById<AppCompatTextView>(R.id.tv_exam_type)!!.text = "考试方式：${bean.examMethod}"
        findViewById<AppCompatTextView>(R.id.tv_exam_time)!!.text = "考试日期：${bean.examDate}"
        findViewById<AppCompatTextView>(R.id.tv_exam_content)!!.text = "考试内容：${bean.examContent}"
        // The avatar comes from the session user, not from the bean, with icon_normal_grade_head
        // passed as the placeholder.
        ImageLoader.loadAvatarWithPlaceholder(
            this,
            findViewById(R.id.iv_head),
            UserSession.getUser()?.avatarUrl,
            R.drawable.icon_normal_grade_head
        )
        // TextUtils.isEmpty treats null and empty alike, so either one hides the total line.
        if (TextUtils.isEmpty(bean.totalScore)) {
            findViewById<AppCompatTextView>(R.id.tv_total_score)!!.visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_total_score)!!.text = "总分：${bean.totalScore}"
        }
        // Example: two items give a three-element list (null, then both items), which the adapter
        // draws as a header plus two score rows.
        val list = mutableListOf<GradeDetailItemBean?>()
        // Header row
        list.add(null)
        list.addAll(bean.itemList)
        scoreAdapter.setList(list)
        // The report button is shown and wired only when a report URL exists; its click opens that
        // URL in WebActivity.
        if (TextUtils.isEmpty(bean.jzExamReportUrl)) {
            findViewById<RoundTextView>(R.id.tv_jz)!!.visibility = View.GONE
        } else {
            findViewById<RoundTextView>(R.id.tv_jz)!!.visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_jz)!!.setDebouncedClickListener {
                WebActivity.launch(this, bean.jzExamReportUrl)
            }
        }
    }

    /**
     * Hides the whole report and shows the empty layout; the presenter calls this on any request
     * failure.
     */
    fun showEmpty() {
        findViewById<LinearLayoutCompat>(R.id.ll_root)!!.visibility = View.GONE
        findViewById<View>(R.id.include_empty)!!.visibility = View.VISIBLE
    }
}
