package com.talvalia

import com.like.LikeButton
import com.talvalia.android.adapter.RVIPTVAdapter
import com.talvalia.android.db.data.IPTVChannelDB

/** Told when a LikeButton is turned on or off. */
interface LikeListener {
    fun onLiked(likeButton: LikeButton)

    fun onUnliked(likeButton: LikeButton)

    companion object {
        /** The heart on a channel row: hands the new state of the row's channel to the adapter's listener. */
        operator fun invoke(adapter: RVIPTVAdapter, item: IPTVChannelDB): LikeListener = object : LikeListener {
            override fun onLiked(likeButton: LikeButton) {
                adapter.listener?.onFavoriteChanged(true, item)
            }

            override fun onUnliked(likeButton: LikeButton) {
                adapter.listener?.onFavoriteChanged(false, item)
            }
        }
    }
}
