package com.talvalia

import java.io.Serializable

class ImageSetBean : Serializable {
    var title: String = ""
    var url: String = ""
    var images: ArrayList<MediaBean> = ArrayList()
    var media: MediaBean = MediaBean()

    /**
     * Equal when url matches ignoring case; any other type falls back to identity.
     */
    override fun equals(other: Any?): Boolean {
        return try {
            other as ImageSetBean
            url.equals(other.url, true)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            super.equals(other)
        }
    }

}
