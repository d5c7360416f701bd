package com.talvalia

import java.io.Serializable

class ImageSetBean : Serializable {
    var title: String = ""
    var url: String = ""
    var images: ArrayList<MediaBean> = ArrayList()
    var media: MediaBean = MediaBean()

    /**
     * Equal when url matches ignoring case; null is never equal, and any other type falls back to
     * identity.
     */
    override fun equals(other: Any?): Boolean {
        return try {
            other as ImageSetBean?
            url.equals(other?.url, true)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            super.equals(other)
        }
    }

    /** Case-folded like equals, so equal beans hash alike. */
    override fun hashCode(): Int = url.lowercase().hashCode()

}
