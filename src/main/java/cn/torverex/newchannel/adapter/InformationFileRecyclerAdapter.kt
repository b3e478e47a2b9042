/*
 * Lists attached files, each row showing the name, a formatted size and a format icon, and opens a
 * tapped file according to its lowercased format. Images, mp3 and mp4 start a detail activity that
 * receives the tapped item and the whole adapter list. Office documents and pdf go through
 * openPreview instead, which asks the preview API for a viewable address and opens it in
 * WebActivity. Unlisted formats do nothing on tap.
 */
package cn.torverex.newchannel.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.bean.FileListBean
import cn.torverex.newchannel.bean.PreviewBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.features.service.information.detail.AudioDetailActivity
import cn.torverex.newchannel.features.service.information.detail.ImageDetailActivity
import cn.torverex.newchannel.features.service.information.detail.VideoDetailActivity
import cn.torverex.newchannel.http.ApiService
import cn.torverex.newchannel.http.RxService
import cn.torverex.newchannel.utils.FileUtils
import cn.torverex.newchannel.utils.setOnDebouncedItemClickListener
import cn.torverex.newchannel.webview.WebActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Locale

/**
 * isMeeting is used only here to choose the row layout; convert fills the same view ids either
 * way.
 */
class InformationFileRecyclerAdapter(context: Context, isMeeting: Boolean) :
    BaseQuickAdapter<FileListBean, BaseViewHolder>(
        if (isMeeting)
            R.layout.item_meeting_file_list
        else
            R.layout.item_information_file_list
    ) {

    init {
        // Inside this block context is the constructor parameter, and data is the adapter's full
        // current list, sent alongside the tapped item.
        this.setOnDebouncedItemClickListener { adapter, view, position ->
            val fileListBean = adapter.getItem(position) as FileListBean
            fileListBean?.let {
                // The format is lowercased with the default locale before matching; a null format
                // falls to the empty else branch, so the tap is ignored.
                when (it.format?.toLowerCase(Locale.getDefault())) {
                    "bmp", "jpg", "png", "jpeg" -> {
                        val intent = Intent(context, ImageDetailActivity::class.java)
                        intent.putExtra("information_file", it as Serializable)
                        intent.putExtra("file_list", data as Serializable)
                        context.startActivity(intent)
            }
                    "mp3" -> {
                        val intent = Intent(context, AudioDetailActivity::class.java)
                        intent.putExtra("information_file", it as Serializable)
                        intent.putExtra("file_list", data as Serializable)
                        context.startActivity(intent)
                    }
                    "doc", "pdf", "ppt", "xls", "docx", "pptx", "xlsx" -> {
                        // Documents are previewed over HTTPS
                        var url = it.url ?: ""
                        if (!url.contains("https")) {
                            url = url.replace("http", "https")
                        }
                        openPreview(url, it.names)
                    }
                    "mp4" -> {
                        val intent = Intent(context, VideoDetailActivity::class.java)
                        intent.putExtra("information_file", it as Serializable)
                        intent.putExtra("file_list", data as Serializable)
                        context.startActivity(intent)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * The size is formatted as a double by FileUtils, and the icon is chosen by the same
     * lowercased format the click handler uses.
     */
    override fun convert(helper: BaseViewHolder, item: FileListBean) {
        helper.setText(R.id.tv_name, item.names)
        helper.setText(R.id.tv_size, FileUtils.formatFileSize(item.size.toDouble()))
        when (item.format?.toLowerCase(Locale.getDefault())) {
            "bmp" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_bmp)
            }
            "doc" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_doc)
            }
            "jpg" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_jpg)
            }
            "mp3" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_mp3)
            }
            "mp4" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_mp4)
            }
            "pdf" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_pdf)
            }
            "png" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_png)
            }
            "ppt" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_ppt)
            }
            "xls" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_xls)
            }
            "docx" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_docx)
            }
            "jpeg" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_jepg)
            }
            "pptx" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_pptx)
            }
            "xlsx" -> {
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_xlsx)
            }
            else -> {
                // Null or unlisted formats fall back to the pdf icon.
                helper.setImageResource(R.id.iv_format, R.drawable.icon_file_pdf)
            }
        }
    }

    /**
     * The Disposable returned by subscribeWith is not kept, which is what the CheckResult
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    fun openPreview(url: String, name: String) {
        // The try only catches exceptions thrown while building and subscribing; a failed request
        // is delivered to the ApiObserver instead.
        try {
            RxService.RETROFIT.createRetrofit()
                .create(ApiService.DocumentPreviewApi::class.java)
                .getDocumentPreview("EAS", url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<ResultBean<PreviewBean>>(true){
                    // Runs on the main thread because of observeOn; t must be non-null or the !!
                    // throws, and its data.url becomes the WebActivity address.
                    override fun onSuccess(t: ResultBean<PreviewBean>?) {
                        // Here context is the adapter's inherited member, since the constructor
                        // parameter is only visible in initializers.
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("url", t!!.data.url)
                        intent.putExtra("title", name)
                        context.startActivity(intent)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
