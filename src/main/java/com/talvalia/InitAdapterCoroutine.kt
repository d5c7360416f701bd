/*
 * Sets up the media RecyclerView for MediaActivity. It creates an RVMediaAdapter for the current
 * mediaType and uses a spaced grid for images or a vertical list for audio and video. Item, play
 * and cast clicks all go to handleItemEvent, each with its own request code, and they share one
 * throttle timestamp. For audio, if ListAudioPlayer is still playing a file that is in the list,
 * it reattaches progress tracking to that row.
 */
package com.talvalia

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvalia.android.adapter.RVMediaAdapter
import com.talvalia.android.base.MyApp
import com.talvalia.android.ui.activity.MediaActivity
import com.talvalia.android.ui.widget.RVItemDecoration

@Suppress("UNCHECKED_CAST")
fun MediaActivity.initAdapter(list: Any?) {
    adapter = RVMediaAdapter(mediaType, list)
    binding.rvMedia.adapter = adapter
    when (mediaType) {
        "image" -> {
            val screenWidth = CoroutineUtils.getScreenWidth(MyApp.appContext)
            // This is integer division, so it gives the number of whole 117dp cells that fit. For
            // example, a 1080px screen at density 3 has cells of 351px, which gives 3 spans.
            val spanCount = screenWidth / CoroutineUtils.dp2px(MyApp.appContext, 117f)
            // The leftover width is split into gaps. With 3 spans the gap is (1080 - 1053) / (2 *
            // 2) = 6.75px, and the same value is used vertically and at the edges.
            val marginHorizontal =
                (screenWidth - CoroutineUtils.dp2px(
                    MyApp.appContext,
                    117f
                ) * spanCount) * 1f / (2 * (spanCount - 1))
            val gridLayoutManager = GridLayoutManager(MyApp.appContext, spanCount)
            binding.rvMedia.layoutManager = gridLayoutManager
            val decoration = RVItemDecoration()
            decoration.setHorizontalSpacing(marginHorizontal)
                .setVerticalSpacing(marginHorizontal)
                .setEdgeSpacing(marginHorizontal)
                .setSpanCount(spanCount)
            binding.rvMedia.addItemDecoration(decoration)
        }

        "audio", "video" -> {
            binding.rvMedia.layoutManager = LinearLayoutManager(MyApp.appContext)
        }
    }
    // The non-null assertion holds because adapter was assigned at the top of this function.
    adapter!!.listener = object : RVMediaAdapter.ItemActionListener {
        override fun onItemClick(position: Int, data: Any) {
            // Ignore a click that comes within 500 ms of the previous one
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is updated even when the click is rejected, so continuous tapping
            // stays blocked. The timestamp is shared with the play and cast handlers.
            val isFastClick = currentTimeMillis - ClickThrottle.lastClickTime < 500
            ClickThrottle.lastClickTime = currentTimeMillis
            if (isFastClick) {
                return
            }

            MediaActivity.handleItemEvent(this@initAdapter, position, requestPosition, data)
        }

        override fun onPlayClick(position: Int, data: MediaBean) {
            val currentTimeMillis = System.currentTimeMillis()
            val isFastClick = currentTimeMillis - ClickThrottle.lastClickTime < 500
            ClickThrottle.lastClickTime = currentTimeMillis
            if (isFastClick) {
                return
            }

            MediaActivity.handleItemEvent(this@initAdapter, position, requestDetail, data)
        }

        override fun onCastClick(position: Int, data: MediaBean) {
            val currentTimeMillis = System.currentTimeMillis()
            val isFastClick = currentTimeMillis - ClickThrottle.lastClickTime < 500
            ClickThrottle.lastClickTime = currentTimeMillis
            if (isFastClick) {
                return
            }

            MediaActivity.handleItemEvent(this@initAdapter, position, requestPlay, data)
        }
    }
    // The unchecked cast below relies on audio lists holding MediaBean items.
    if (mediaType == "audio" && list != null) {
        if (ListAudioPlayer.playingMedia != null && ListAudioPlayer.mediaPlayer != null && ListAudioPlayer.mediaPlayer!!.isPlaying) {
            for (bean in list as ArrayList<MediaBean>) {
                if (bean.filePath == ListAudioPlayer.playingMedia!!.filePath) {
                    // indexOf returns the first position whose bean equals this one.
                    val realPosition = list.indexOf(bean)
                    // The player's completion callback is rebound to this activity before progress
                    // updates resume.
                    ListAudioPlayer.completionListener = completionListener
                    startProgressTimer(realPosition, ListAudioPlayer.playingMedia!!)
                }
            }
        }
    }
}
