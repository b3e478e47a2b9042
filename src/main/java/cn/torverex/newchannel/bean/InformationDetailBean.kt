/*
 * Holds one information entry with its files and favourite state; Gson maps the lowercase keys
 * createtime, createnames and filelist to camel-case properties.
 */
package cn.torverex.newchannel.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor exists too.
 */
data class InformationDetailBean(
        @SerializedName("createtime") var createTime: String? = null,
        @SerializedName("createnames") var createNames: String? = null,
        var ids: String? = null,
        var title: String? = null,
        var introduction: String? = null,
        @SerializedName("filelist") var fileList: List<FileListBean>? = null,
        var isFavorites: Boolean = false,
        var favoriteId: String? = null
) : Serializable
