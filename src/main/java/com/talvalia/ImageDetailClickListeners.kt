package com.talvalia

import android.view.View
import com.talvalia.android.adapter.RVImageAdapter
import com.talvalia.android.ui.activity.ImageDetailsActivity

/** A thumbnail tap turns the pager to that image. */
class RVItemClickListener(private val activity: ImageDetailsActivity) : RVImageAdapter.OnImageClickListener {
    override fun onItemClick(position: Int, imageBean: MediaBean) {
        activity.mBinding.vpImageDetail.currentItem = position
    }
}

/** A tap on the pager shows or hides the toolbar and thumbnails. */
class ViewPagerClickListener(private val activity: ImageDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ImageDetailsActivity.setToolbarVisible(activity, !ViewVisibilityUtil.isVisible)
    }
}
