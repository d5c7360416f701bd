/*
 * Shows one of three media lists in a RecyclerView, chosen by the type string "image", "audio" or
 * "video". The constructor stores the untyped data in the list for that type. Item count, holder
 * creation and binding all switch on the same mediaType, so it must stay consistent with whichever
 * list is filled. Audio rows load embedded artwork in the background and mirror the track held by
 * ListAudioPlayer through bindAudioState. The payload overload refreshes only that playback state,
 * and clicks are passed on to ItemActionListener.
 */
package com.talvalia.android.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import com.talvalia.ListAudioPlayer
import com.talvalia.CommonUtils
import com.talvalia.ImageSetBean
import com.talvalia.MediaBean
import com.talvalia.android.R
import com.talvalia.android.base.MyApp
import com.talvalia.android.databinding.ItemRvAudioBinding
import com.talvalia.android.databinding.ItemRvImageBinding
import com.talvalia.android.databinding.ItemRvVideoBinding
import com.talvalia.android.ui.view.MarqueeTextView
import com.common.lib.view.CircleImageView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RVMediaAdapter(mimeType: String, data: Any?) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Only "image", "audio" and "video" produce bound rows; any other value still counts mediaList
   * items but binds nothing into them.
   */
  var mediaType: String = mimeType

  var mediaList: List<MediaBean>? = null
  var images: List<ImageSetBean>? = null

  var listener: ItemActionListener? = null

  init {
    if (data != null) {
      // Only "image" fills images; every other type, including unknown ones, fills mediaList. With
      // null data both lists stay null and the count is 0.
      val list = data as List<*>
      if (mediaType == "image") {
        images = list as List<ImageSetBean>
      } else {
        mediaList = list as List<MediaBean>
      }
    }


  }

  inner class AudioViewHolder(binding: ItemRvAudioBinding) : RecyclerView.ViewHolder(binding.root) {
    var cover: CircleImageView = binding.ivCover
    var title: MarqueeTextView = binding.tvTitle
    var author: TextView = binding.tvAuthor
    var position: TextView = binding.tvPosition
    var cast: ImageView = binding.ivCast
    var play: ImageView = binding.ivPlay
    var progress: AppCompatSeekBar = binding.sbAudioProgress
  }

  inner class VideoViewHolder(binding: ItemRvVideoBinding) : RecyclerView.ViewHolder(binding.root) {
    val cover: CircleImageView = binding.ivCover
    val duration: TextView = binding.tvTime
    val name: TextView = binding.tvName
    val resolution: TextView = binding.tvResolution
    val cast: ImageView = binding.ivCast
  }

  inner class ImageViewHolder(binding: ItemRvImageBinding) : RecyclerView.ViewHolder(binding.root) {
    val cover: CircleImageView = binding.ivCover
    val name: TextView = binding.tvName
    val count: TextView = binding.tvNum
  }

  /**
   * Uses the same split as init: images for "image", mediaList otherwise, and 0 when the chosen
   * list is null.
   */
  override fun getItemCount(): Int {
    return if (mediaType == "image") images?.size
      ?: 0 else mediaList?.size ?: 0
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (mediaType) {
      "audio" -> {
        // mediaList cannot be null here, because a null list gives a count of 0 and no bind
        // happens.
        val data = mediaList!![position]
        val viewHolder = holder as AudioViewHolder
        viewHolder.title.text = data.displayName
        viewHolder.author.text = data.author
        // The shown number is 1-based, so position 0 displays "1".
        viewHolder.position.text = "${(position + 1)}"
        val uri = data.filePath
        // The cover is tagged with the path it waits for, so a result that arrives after the holder
        // was rebound to another track is dropped.
        viewHolder.cover.tag = uri
        GlobalScope.launch(Dispatchers.Main) {
          val bitmap = loadBitmap(uri)
          if (viewHolder.cover.tag == uri) Glide.with(MyApp.appContext).load(bitmap).placeholder(R.drawable.hq).into(viewHolder.cover)
        }
        // The listener field is read when the click happens, so a listener assigned after binding
        // still receives it.
        viewHolder.cast.setOnClickListener {
          listener?.onCastClick(position, data)
        }
        viewHolder.play.setOnClickListener {
          listener?.onPlayClick(position, data)
        }

        // The seek bar only displays progress; bindAudioState sets its values from the player.
        viewHolder.progress.isEnabled = false
        bindAudioState(viewHolder, data)
      }

      "video" -> {
        val data = mediaList!![position]
        val viewHolder = holder as VideoViewHolder
        Glide.with(MyApp.appContext).load(data.filePath).placeholder(R.drawable.iv).into(viewHolder.cover)
        viewHolder.duration.text = CommonUtils.formatTime(data.duration)
        viewHolder.name.text = data.displayName
        viewHolder.resolution.text = data.resolution
        viewHolder.itemView.setOnClickListener {
          listener?.onItemClick(position, data)
        }
        viewHolder.cast.setOnClickListener {
          listener?.onCastClick(position, data)
        }
      }

      "image" -> {
        val data = images!![position]
        val viewHolder = holder as ImageViewHolder
        Glide.with(MyApp.appContext).load(data.media.filePath).into(viewHolder.cover)
        viewHolder.name.text = data.title
        // Shows how many images the group holds, for example "12" for a group with twelve images.
        viewHolder.count.text = "${data.images.size}"
        viewHolder.itemView.setOnClickListener {
          listener?.onItemClick(position, data)
        }
      }
    }

  }

  // Reads the embedded artwork of an audio file off the main thread.
  private suspend fun loadBitmap(path: String): Bitmap? = withContext(Dispatchers.IO) {
    // The retriever is released in finally on every path. A failed read or a file with no artwork
    // both return null.
    val retriever = MediaMetadataRetriever()
    try {
      retriever.setDataSource(path)
      val picture = retriever.embeddedPicture
      if (picture != null) BitmapFactory.decodeByteArray(picture, 0, picture.size) else null
    } catch (e: Exception) {
      null
    } finally {
      retriever.release()
    }
  }

  /**
   * Highlights the row whose filePath matches ListAudioPlayer.playingMedia. That row gets a
   * visible progress bar, selected text and play icon, and a marquee title, which scrolls only
   * while the view is selected. Every other row hides the bar and clears selection. The title
   * ellipsis is set to END when it is not already END. Visibility and ellipsize are written only
   * when they differ from the current value.
   */
  fun bindAudioState(holder: AudioViewHolder, data: MediaBean) {
    if (ListAudioPlayer.playingMedia != null && ListAudioPlayer.playingMedia!!.filePath == data.filePath) {
      if (holder.progress.visibility == View.GONE) {
        holder.progress.visibility = View.VISIBLE
      }
      holder.position.isSelected = true
      holder.title.isSelected = true
      holder.author.isSelected = true
      holder.play.isSelected = true
      if (holder.title.ellipsize != TextUtils.TruncateAt.MARQUEE) {
        holder.title.ellipsize = TextUtils.TruncateAt.MARQUEE
      }
    } else {
      if (holder.progress.visibility == View.VISIBLE) {
        holder.progress.visibility = View.GONE
      }
      holder.position.isSelected = false
      holder.title.isSelected = false
      holder.author.isSelected = false
      holder.play.isSelected = false
      if (holder.title.ellipsize != TextUtils.TruncateAt.END) {
        holder.title.ellipsize = TextUtils.TruncateAt.END
      }
    }
    // The progress values are set on every audio row, even where the bar is hidden. max and
    // secondaryProgress are both the player duration. progress is currentPosition only while
    // playing and -1 otherwise, for example when paused or when no player exists.
    holder.progress.max = ListAudioPlayer.duration()
    val player = ListAudioPlayer.mediaPlayer
    val pos = if (player != null) if (player.isPlaying) player.currentPosition else -1 else -1
    holder.progress.progress = pos
    holder.progress.secondaryProgress = ListAudioPlayer.duration()
  }

  /**
   * viewType is ignored, so the whole list uses one holder class chosen by mediaType, and an
   * unknown type falls back to a video holder.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // 根据不同的数据类型动态设置ViewHolder的类型
    return when (mediaType) {
      "image" -> ImageViewHolder(
        ItemRvImageBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        )
      )

      "video" -> VideoViewHolder(
        ItemRvVideoBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        )
      )

      "audio" -> AudioViewHolder(
        ItemRvAudioBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      )

      else -> VideoViewHolder(
        ItemRvVideoBinding.inflate(
          LayoutInflater.from(parent.context), parent, false
        )
      )
    }
  }

  /**
   * Any non-empty payload on an audio row reruns only bindAudioState, leaving artwork, texts and
   * listeners untouched. A payload on other types changes nothing. An empty payload list falls
   * through to the full bind.
   */
  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
  ) {
    if (payloads.isNotEmpty()) {
      when (mediaType) {
        "audio" -> {
          val data = mediaList!![position]
          val viewHolder = holder as AudioViewHolder
          bindAudioState(viewHolder, data)
        }
      }
    } else {
      onBindViewHolder(holder, position)
    }

  }


  /**
   * onItemClick receives an ImageSetBean for image rows and a MediaBean for video rows, hence the
   * Any type. Audio rows report only play and cast clicks.
   */
  interface ItemActionListener {
    fun onItemClick(position: Int, data: Any)
    fun onPlayClick(position: Int, data: MediaBean)
    fun onCastClick(position: Int, data: MediaBean)
  }
}
