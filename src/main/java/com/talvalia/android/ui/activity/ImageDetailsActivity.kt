/*
 * Shows the images of an ImageSetBean taken from the intent as a full-screen pager, with a
 * horizontal thumbnail strip and a toolbar progress label kept in step with it. setUpViews reads
 * the set, then wires the pager. The pager's page-change listener resets the zoom of
 * currentPhotoView, updates the progress text, hides the toolbar and strip, and moves the strip's
 * selection and scroll. setToolbarVisible always switches toolbar and strip together, and the cast
 * button is visible only while they are hidden. Back navigation counts exits in stored preferences
 * to decide whether an ad runs before finish.
 */
package com.talvalia.android.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.talvalia.ActivityWindowUtil
import com.talvalia.AdCallback
import com.talvalia.AdConfig
import com.talvalia.AdDialog
import com.talvalia.CastManager
import com.talvalia.CoroutineUtils
import com.talvalia.ImageDetailPhotoListener
import com.talvalia.ImageSetBean
import com.talvalia.RVItemClickListener
import com.talvalia.ToolbarClickListener
import com.talvalia.ViewPagerClickListener
import com.talvalia.ViewVisibilityUtil
import com.talvalia.android.adapter.RVImageAdapter
import com.talvalia.android.adapter.VPImageDetailAdapter
import com.talvalia.android.base.BaseActivity
import com.talvalia.android.base.MyApp
import com.talvalia.android.databinding.ActivityImageDetailBinding
import com.github.chrisbanes.photoview.PhotoView

class ImageDetailsActivity : BaseActivity<ViewBinding>() {
    internal lateinit var mBinding: ActivityImageDetailBinding
    /**
     * One-based page number shown in the progress label, so its initial 1 matches the first page,
     * position 0.
     */
    private var currentPosition: Int = 1
    private var imageSet: ImageSetBean? = null
    /**
     * Read by the page-change listener, which resets its scale to 1 when the page changes. Nothing
     * in this class assigns it, so it stays null until set from elsewhere.
     */
    @JvmField
    var currentPhotoView: PhotoView? = null
    private lateinit var mVPImageDetailAdapter: VPImageDetailAdapter
    private lateinit var mRVImageAdapter: RVImageAdapter

    companion object {

        @JvmStatic
        fun setToolbarVisible(
            activity: ImageDetailsActivity,
            visible: Boolean
        ) {
            // true slides the toolbar in at the top and the thumbnail strip in at the bottom, and
            // removes the cast button. false does the reverse.
            if (visible) {
                ViewVisibilityUtil.toggleTopView(activity.mBinding.toolBar.root, true)
                ViewVisibilityUtil.toggleBottomView(activity.mBinding.rvImageList, true)
                activity.mBinding.fabCast.visibility = View.GONE
            } else {
                ViewVisibilityUtil.toggleTopView(activity.mBinding.toolBar.root, false)
                ViewVisibilityUtil.toggleBottomView(activity.mBinding.rvImageList, false)
                activity.mBinding.fabCast.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Window style and fullscreen are applied before inflating. mBinding is assigned only here,
     * and every other member reads it, so they must run after this.
     */
    override fun getBinding(): ViewBinding {
        ActivityWindowUtil.initWindowStyle(this)
        ActivityWindowUtil.setFullscreen(this)
        mBinding = ActivityImageDetailBinding.inflate(layoutInflater)
        return mBinding
    }

    override fun setUpViews() {

        //获取Intent数据
        if (intent.getSerializableExtra("IMAGE_SET") != null) {
            // The extra is read a second time and cast. A value of another type would throw here.
            imageSet = intent.getSerializableExtra("IMAGE_SET") as ImageSetBean
        }
        // Both icons use the same listener class and are told apart only by the first argument.
        mBinding.toolBar.iconPrevious.setOnClickListener(ToolbarClickListener(0, this))
        mBinding.toolBar.iconPlay.setOnClickListener(ToolbarClickListener(1, this))

        //设置当前进度
        imageSet?.let {
            // With 12 images this first shows "1 / 12".
            mBinding.toolBar.tvProgress.text = "$currentPosition / ${it.images.size}"
        }

        //初始化ViewPager
        imageSet?.let { itImageSet ->
            mVPImageDetailAdapter = VPImageDetailAdapter(itImageSet.images)
            mBinding.vpImageDetail.adapter = mVPImageDetailAdapter
            // Keeps two pages built on each side of the visible one.
            mBinding.vpImageDetail.offscreenPageLimit = 2

            // This listener reads mRVImageAdapter, which is assigned further down in setUpViews.
            // It therefore relies on no page being selected before setUpViews returns.
            mBinding.vpImageDetail.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    currentPhotoView?.let {
                        it.scale = 1f
                    }
                    // position is zero-based. Selecting position 4 of 12 images shows "5 / 12".
                    currentPosition = (position + 1)
                    mBinding.toolBar.tvProgress.text =
                        "$currentPosition / ${itImageSet.images.size}"
                    setToolbarVisible(this@ImageDetailsActivity, false)
                    // The full rebind is skipped when the adapter already marks this position.
                    if (mRVImageAdapter.selectedPosition != position) {
                        mRVImageAdapter.selectedPosition = position
                        mRVImageAdapter.notifyDataSetChanged()
                    }
                    if (mRVImageAdapter.itemCount > 2) {
                        val layoutManager =
                            mBinding.rvImageList.layoutManager as LinearLayoutManager
                        // Places the thumbnail two before the selected one at the strip's start,
                        // offset by 2 pixels. For position 5, item 3 sits at the left edge and the
                        // selected thumbnail appears third.
                        layoutManager.scrollToPositionWithOffset(position - 2, 2)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}

            })
            mVPImageDetailAdapter.listener = ImageDetailPhotoListener(this)
            mBinding.vpImageDetail.setOnClickListener(ViewPagerClickListener(this))
        }
        //初始化RecyclerView
        mRVImageAdapter = RVImageAdapter(imageSet)
        // The strip must stay a LinearLayoutManager, because onPageSelected casts its layout
        // manager to that type.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mBinding.rvImageList.adapter = mRVImageAdapter
        mBinding.rvImageList.layoutManager = layoutManager
        mRVImageAdapter.listener = RVItemClickListener(this)

        //投屏
        mBinding.fabCast.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentItem = mBinding.vpImageDetail.currentItem
                imageSet?.images?.let { itImages ->
                    if (currentItem < itImages.size) {
                        val image = itImages[currentItem]
                        // With an active cast session the image is sent at once. Otherwise
                        // CastToActivity is opened with it.
                        if (CastManager.instance.isConnected()) {
                            CastManager.instance.castMedia(
                                this@ImageDetailsActivity,
                                image,
                                false,
                                null
                            )
                        } else {
                            CastToActivity.start(this@ImageDetailsActivity, image)
                        }
                    }
                }
            }
        })
    }

    override fun isTransparentBar() = true
    override fun onBackPressed() {
        val adDialog = AdDialog.instance
        val adCallback = object : AdCallback {
            override fun onCallBack() {
                // finish runs directly on odd exits, or after the ad dialog calls back on even
                // ones.
                finish()
            }
        }
        // The stored count is raised by one and saved before the check. A stored 3 becomes 4, so
        // the ad is shown. A stored 4 becomes 5, so the activity finishes at once.
        val imageDetailCount =
            CoroutineUtils.getLong(MyApp.appContext, "EXIT_IMAGE_DETAIL_COUNT", 0L) + 1L
        CoroutineUtils.putLong(
            MyApp.appContext,
            "EXIT_IMAGE_DETAIL_COUNT",
            imageDetailCount
        )
        // the exit ad is shown on every second exit
        if (imageDetailCount % 2 == 0L) {
            adDialog.showAd(
                this,
                AdConfig.IMAGE_EXIT_AD_IDS,
                adCallback
            )
        } else {
            adCallback.onCallBack()
        }
    }
}
