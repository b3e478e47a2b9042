/*
 * Shows one type of teaching-log entries as a paged list grouped by day, inside a pull-to-refresh
 * layout. The type from the fragment arguments and the saved page token go to
 * FsTeachingLogPresenter on each load. Loaded beans either replace the raw list or are appended to
 * it. Every change rebuilds a second list with date header beans inserted, and that list is what
 * the adapter shows. The refresh layout is closed only when it is still in the matching refreshing
 * or loading state.
 */
package cn.torverex.newchannel.features.service.teachinglog.fs

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.torverex.newchannel.R
import cn.torverex.newchannel.adapter.TeachingLogRecyclerAdapter
import cn.torverex.newchannel.base.BaseFragment
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.FSTeachingLogBean
import cn.torverex.newchannel.bean.TeachingLogBean
import cn.torverex.newchannel.features.service.teachinglog.feedbackdetail.TeachingFeedbackDetailActivity
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity
import cn.torverex.newchannel.utils.DateUtils

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

class FsTeachingLogFragment : BaseFragment<BasePresenter<*>>(), FsTeachingLogView {

    private lateinit var adapter: TeachingLogRecyclerAdapter
    /**
     * Raw entries across all loaded pages; the adapter holds groupedItems instead, so click
     * positions index the grouped list, headers included.
     */
    private var items: MutableList<TeachingLogBean> = ArrayList()
    private var groupedItems = mutableListOf<TeachingLogBean>()
    private var pageToken = ""
    /**
     * Read once on first use; falls back to an empty string when no arguments were set.
     */
    private val type by lazy { arguments?.getString("type").orEmpty() }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fs_teaching_log
    }

    override fun initViews() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)!!
            .setRefreshFooter(ClassicsFooter(context))
        requireView().findViewById<RecyclerView>(R.id.rv_list)!!
            .layoutManager = LinearLayoutManager(context)
        adapter = TeachingLogRecyclerAdapter(context)
        adapter.setOnItemClickListener { view, position ->
            if (adapter.getItemViewType(position) == 2) {
                return@setOnItemClickListener
            }
            if (adapter.getItemViewType(position) == 3) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position)
            // Only LOG and FEEDBACK beans open a detail screen, passing the bean id as the id
            // extra; any other type does nothing.
            val it = when (item.type) {
                "LOG" -> Intent(context, TeachingLogDetailActivity::class.java)
                "FEEDBACK" -> Intent(context, TeachingFeedbackDetailActivity::class.java)
                else -> null
            }
            if (it != null) {
                it.putExtra("id", item.id)
                startActivity(it)
            }
        }

        adapter.setRefreshLayout(requireView().findViewById(R.id.srl_refresh))
        requireView().findViewById<RecyclerView>(R.id.rv_list)!!
            .adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_refresh)!!
            .setOnRefreshLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh clears the saved token before loading, while load-more sends the
                    // token from the last response.
                    pageToken = ""
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadData()
                }
            })
        showLoading()
    }

    override fun initData() {
        loadData()
    }

    fun loadData() {
        (presenter as FsTeachingLogPresenter).loadTeachingLogs(type, pageToken)
    }

    protected fun newPresenter(): FsTeachingLogPresenter {
        return FsTeachingLogPresenter()
    }

    fun onDataLoaded(modelBean: FSTeachingLogBean) {
        if (requireView().findViewById<RecyclerView>(R.id.rv_list)!!.visibility == View.GONE) {
            requireView().findViewById<RecyclerView>(R.id.rv_list)!!.visibility = View.VISIBLE
        }
        pageToken = modelBean.pageToken
        val list = modelBean.items
        // A first page replaces the raw list; null items leave it empty, and regrouping then gives
        // the adapter an empty list.
        items = list ?: ArrayList()
        regroupItems()
        finishRefresh()
    }

    fun onMoreDataLoaded(modelBean: FSTeachingLogBean) {
        val list = modelBean.items
        pageToken = modelBean.pageToken
        // The whole raw list is regrouped after appending, so a day split across pages still gets
        // one header, e.g. a page ending on day A followed by one starting on day A adds no new
        // header.
        items.addAll(list ?: mutableListOf())
        regroupItems()
        finishLoadMore(modelBean.hasMore)
    }

    fun showEmpty() {
        if (requireView().findViewById<RecyclerView>(R.id.rv_list)!!.visibility == View.GONE) {
            requireView().findViewById<RecyclerView>(R.id.rv_list)!!.visibility = View.VISIBLE
        }
        finishRefresh()
        finishLoadMore(true)
    }

    // Inserts a date header before each run of items sharing the same day
    private fun regroupItems() {
        // Days are compared by their DateUtils.formatIsoDate output, while headers keep the raw
        // updateTime; e.g. items on days A, A, B give header A, item, item, header B, item.
        groupedItems = mutableListOf()

        for (i in items.indices) {
            if (i == 0) {
                val updateTime = items[0].updateTime
                groupedItems.add(createDateHeader(updateTime))
                groupedItems.add(items[i])
            } else {
                val item = items[i]
                val lastItem = items[i - 1]

                val tempDate = DateUtils.formatIsoDate(item.updateTime)
                val lastTempDate = DateUtils.formatIsoDate(lastItem.updateTime)

                if (tempDate == lastTempDate) {
                    groupedItems.add(item)
                } else {
                    val updateTime = item.updateTime
                    groupedItems.add(createDateHeader(updateTime))
                    groupedItems.add(item)
                }
            }
        }

        adapter.setData(groupedItems)
    }

    private fun createDateHeader(updateTime: String): TeachingLogBean {
        // Header beans set only updateTime and isTitle.
        val bean = TeachingLogBean()
        bean.updateTime = updateTime
        bean.isTitle = true
        return bean
    }

    fun finishRefresh() {
        val sl = view?.findViewById<SmartRefreshLayout>(R.id.srl_refresh)
        // Acts only while the layout is in the Refreshing state; otherwise nothing happens.
        if (sl != null && sl.state == RefreshState.Refreshing) {
            sl.e()
        }
    }

    fun finishLoadMore(noMoreData: Boolean) {
        val sl = view?.findViewById<SmartRefreshLayout>(R.id.srl_refresh)
        if (sl != null && sl.state == RefreshState.Loading) {
            // The flag is hasMore from onMoreDataLoaded and true from showEmpty; false calls
            // finishLoadMoreWithNoMoreData and true calls finishLoadMore, and only while in the
            // Loading state.
            if (!noMoreData) {
                sl.finishLoadMoreWithNoMoreData()
            } else {
                sl.finishLoadMore()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(type: String): FsTeachingLogFragment {
            val fragment = FsTeachingLogFragment()
            val args = Bundle()
            // Stored under the same key that the lazy type property reads.
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
