/*
 * Shows a student's exam results as a paged list, filtered by a type picked from a drop-down
 * popup. initData asks the presenter for page 1 with no type. When showGrades receives that
 * answer, it fills the popup and makes the first type the current filter. Refresh, load-more and a
 * new popup choice all reload with the current businessIds. pageNum is shared state: the listeners
 * set it before each request, showGrades reads it to replace or append, and onLoadFailed steps it
 * back.
 */
package cn.torverex.newchannel.features.me.grade.history

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager

import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.BaseFragment
import cn.torverex.newchannel.bean.GradeBean
import cn.torverex.newchannel.bean.StudentExamBean
import cn.torverex.newchannel.features.me.grade.GradeTypeAdapter
import cn.torverex.newchannel.features.me.grade.chart.GradeAdapter
import cn.torverex.newchannel.features.me.grade.detail.GradeDetailActivity
import cn.torverex.newchannel.utils.ResUtils
import cn.torverex.newchannel.utils.setOnDebouncedItemClickListener
import cn.torverex.newchannel.utils.setDebouncedClickListener

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_grade.*
import kotlinx.android.synthetic.main.popup_spinner.view.*

class GradeListFragment : BaseFragment<GradePresenter>(), GradeHistoryView {

    // Null until the first response supplies the first type. After that it is sent with every
    // refresh, load-more and popup reload.
    private var businessIds: String? = null
    // Must be set before the matching loadGrades call, because showGrades replaces the list when
    // it is 1 and appends otherwise.
    private var pageNum: Int = 1
    private val adapter by lazy { GradeAdapter() }
    private lateinit var popupWindow: PopupWindow
    private val popView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.popup_spinner, null)  }
    private val popAdapter by lazy { GradeTypeAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_grade

    override fun createPresenter(): GradePresenter = GradePresenter()

    override fun initViews() {
        rv_list.layoutManager = LinearLayoutManager(activity)
        rv_list.adapter = adapter
        adapter.setOnDebouncedItemClickListener { _, item, _ ->
            GradeDetailActivity.start(activity, item.examIds)
        }
        adapter.setEmptyView(R.layout.empty_data_list)
        srl_refresh.setRefreshFooter(ClassicsFooter(activity))
        // Resetting to 1 makes the response replace the list instead of appending to it.
        srl_refresh.setOnRefreshListener { _ ->
            pageNum = 1
            (presenter as GradePresenter).loadGrades(businessIds, pageNum)
        }
        // Going from page 2 to 3, for example, makes showGrades append the new rows; a failure
        // brings it back to 2.
        srl_refresh.setOnLoadMoreListener { _ ->
            pageNum++
            (presenter as GradePresenter).loadGrades(businessIds, pageNum)
        }
        initPopup()
    }

    override fun initData() {
        // A null type sends the response into the first-load branch of showGrades, which builds
        // the type list.
        showLoading()
        (presenter as GradePresenter).loadGrades(null, 1)
    }

    /**
     * 初始化类型选择的popupWindow列表
     */
    private fun initPopup(){
        // The last argument makes the popup focusable.
        popupWindow = PopupWindow(popView, ResUtils.getDimensionPixelSize2(R.dimen.dp_110),
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popView.let {
            it.rv_list.layoutManager = LinearLayoutManager(activity)
            it.rv_list.adapter = popAdapter
            popAdapter.setOnDebouncedItemClickListener { _, item, _ ->
                if (businessIds == item.ids) {
                    popupWindow.dismiss()
                    return@setOnDebouncedItemClickListener
                }
                businessIds = item.ids
                tv_type.text = item.names
                showLoading()
                // Reset before the request, so the new type's rows replace the old type's rows
                // rather than being appended.
                pageNum = 1
                srl_refresh.b()
                (presenter as GradePresenter).loadGrades(item.ids, pageNum)
                popupWindow.dismiss()
            }
        }
        ll_type.setDebouncedClickListener {
            popupWindow.showAsDropDown(ll_type, 0, ResUtils.getDimensionPixelSize2(R.dimen.dp_5))
        }
    }

    /**
     * 显示成绩列表数据
     */
    fun showGrades(businessId: String?, gradeBean: GradeBean) {
        if (TextUtils.isEmpty(businessId)) { // 首次加载时填充类型列表
            if (gradeBean.businessList.isNullOrEmpty()) {
                showEmpty()
            } else {
                srl_refresh.visibility = View.VISIBLE
                ll_type.visibility = View.VISIBLE
                include_empty.visibility = View.GONE
                popAdapter.setList(gradeBean.businessList)
                // The first type becomes the filter, but no new request is made; the rows shown
                // come from the untyped request.
                businessIds = gradeBean.businessList?.get(0)?.ids
                tv_type.text = gradeBean.businessList?.get(0)?.names
            }
        }

        if (pageNum == 1) {
            adapter.setList(gradeBean.studentExamList)
        } else {
            // A null page appends nothing.
            adapter.addData(gradeBean.studentExamList ?: ArrayList<StudentExamBean>())
        }
        // Only an empty list marks no more data; a null list is not size 0, so it ends with a
        // plain finishLoadMore.
        if (gradeBean.studentExamList?.size == 0){
            srl_refresh.finishLoadMoreWithNoMoreData()
        }else{
            srl_refresh.finishLoadMore()
        }
    }

    fun showEmpty() {
        // Hides both the list and the type selector, so the user cannot refresh or pick a type
        // from this state.
        srl_refresh.visibility = View.GONE
        ll_type.visibility = View.GONE
        include_empty.visibility = View.VISIBLE
        srl_refresh.finishLoadMore()
    }

    /**
     * A failed load-more steps the page back, so the next pull asks for it again.
     */
    fun onLoadFailed() {
        if (pageNum > 1) pageNum--
        srl_refresh.finishLoadMore()
    }

    fun finishRefreshing() {
        srl_refresh.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun newInstance(): GradeListFragment {
            return GradeListFragment()
        }
    }
}
