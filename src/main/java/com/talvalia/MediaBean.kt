package com.talvalia

import java.io.Serializable

/**
 * Title: MediaBean<br>
 * Description: 媒体数据类<br>
 */
class MediaBean : Serializable {
    /**
     * 视频时长
     */
    var duration: Long = 0

    /**
     * 作者
     */
    var author: String = ""

    /**
     * 视频名称
     */
    var fileName: String = ""

    /**
     * 显示名称
     */
    var displayName: String = ""

    /**
     * 视频路径
     */
    var filePath: String = ""

    /**
     * 视频uri
     */
    var uri: String = ""

    /**
     * 视频分辨率
     */
    var resolution: String = "null"

    /**
     * 视频画质
     */
    var quality: String = ""

    /**
     * 视频mime类型
     */
    var mimeType: String = "*/*"

    /**
     * Equal when the toString text matches ignoring case, so every listed field counts; null is
     * never equal, and other types fall back to identity.
     */
    override fun equals(other: Any?): Boolean {
        return try {
            other as MediaBean?
            toString().equals(other?.toString(), true)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            super.equals(other)
        }
    }

    /**
     * Combines all nine fields with multiplier 31, the text ones case-folded as equals compares
     * them; reordering the lines changes the result.
     */
    override fun hashCode(): Int {
        var result = filePath.lowercase().hashCode()
        result = 31 * result + author.lowercase().hashCode()
        result = 31 * result + fileName.lowercase().hashCode()
        result = 31 * result + displayName.lowercase().hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + uri.lowercase().hashCode()
        result = 31 * result + resolution.lowercase().hashCode()
        result = 31 * result + quality.lowercase().hashCode()
        result = 31 * result + mimeType.lowercase().hashCode()
        return result
    }

    /**
     * equals compares this text, so adding or dropping a field here changes equality.
     */
    override fun toString(): String {
        return "MediaBean(duration=$duration, author='$author', fileName='$fileName', displayName='$displayName'," +
                "filePath='$filePath', uri='$uri', resolution='$resolution', quality='$quality', mimeType='$mimeType')"
    }


}
