/*
 * Binds image items in a RecyclerView, showing each bean's picture from an in-memory byte cache
 * or, on a miss, downloading it by id with the image token. Downloads run on the io scheduler and
 * deliver on the main thread, where the bytes are cached and drawn. A view tag keyed by the bean
 * id stops a late response from landing on a recycled row. Tapping an image opens a drag dialog
 * with every id in the adapter and the tapped position.
 */
package cn.torverex.newchannel.features.service.teachinglog.fs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.torverex.newchannel.R
import cn.torverex.newchannel.base.BaseRecyclerAdapter
import cn.torverex.newchannel.bean.FsImageBean
import cn.torverex.newchannel.features.service.teachinglog.feedbackdetail.TeachingFeedbackDetailModel
import cn.torverex.newchannel.utils.ActivityStackManager
import cn.torverex.newchannel.utils.BytesCache
import cn.torverex.newchannel.utils.DebugLog

import com.bumptech.glide.Glide

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FSImageAdapter(context: Context, imgToken: String) :
    BaseRecyclerAdapter<FsImageBean>(context) {
    /**
     * Sent with every download request made while binding.
     */
    private val imgToken: String

    init {
        this.imgToken = imgToken
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent, R.layout.item_service_commit_task)
    }

    override fun convert(holder: BaseRecyclerAdapter<FsImageBean>.ViewHolder?, bean: FsImageBean?, position: Int) {
        val imageView = holder!!.findView<View>(R.id.iv_image) as ImageView
        val deBtn = holder!!.findView<View>(R.id.iv_delete) as ImageView
        val layout = holder!!.findView<View>(R.id.rl_image) as RelativeLayout
        // The delete button and the layout's top and right margins are cleared, so rows here only
        // display the image.
        deBtn.visibility = View.GONE
        deBtn.visibility = View.GONE
        val layoutParams = layout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = 0
        layoutParams.rightMargin = 0
        layout.layoutParams = layoutParams

        // Tagging the view before any download lets the async callback check later whether the row
        // still shows this bean.
        imageView.setTag(R.id.iv_image, bean?.id)
        if (bean != null) {
            val fileBytes = BytesCache.getBytes(bean!!.id)
            if (fileBytes != null) {
                showImage(fileBytes, imageView)
            } else {
                TeachingFeedbackDetailModel().downloadReport(imgToken, bean!!.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { body ->
                            try {
                                val bytes = body.bytes()
                                BytesCache.putBytes(bean!!.id, bytes)
                                // The view may have been rebound to another bean while the request
                                // ran; the bytes are cached either way but drawn only when the tag
                                // still equals this bean's id.
                                if (imageView.getTag(R.id.iv_image) == bean!!.id) {
                                    showImage(bytes, imageView)
                                }
                            } catch (e: Exception) {
                                // Only logged; nothing is cached, so the next bind of this bean
                                // requests the image again.
                                DebugLog.logError("图片加载失败" + e.message)
                            }
                        }
                    ) { throwable -> DebugLog.logError("图片加载失败" + throwable.message) }
            }
        }
        imageView.setOnClickListener { v ->
            //点击放大
            val strings = ArrayList<String>()
            // Ids come from the whole adapter list, so position indexes straight into it, e.g.
            // tapping the third image passes position 2 with all ids.
            for (bean in getData()) {
                strings.add(bean.id)
            }
            // With no context the tap does nothing.
            context?.let {
                ActivityStackManager.getInstance()
                    .startFsDragDialog(it, imageView, strings, position)
            }
        }
    }

    private fun showImage(bytes: ByteArray, imageView: ImageView) {
        Glide.with(context)
            .load(bytes)
            .into(imageView)
    }
}
