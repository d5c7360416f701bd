package com.talvalia.android.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvalia.LikeListener
import com.talvalia.AdapterClickListener
import com.talvalia.android.R
import com.talvalia.android.base.MyApp
import com.talvalia.android.databinding.ItemRvIptvChannelBinding
import com.talvalia.android.db.data.IPTVChannelDB
import com.bumptech.glide.Glide
import com.like.LikeButton
import java.util.Locale

class RVIPTVAdapter(
    // Mutable list to hold IPTV channel items (uses nullable ArrayList)
    private var iptvList: ArrayList<IPTVChannelDB>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Listener for item click, favorite toggle, and cast click actions
    var listener: OnItemActionListener? = null

    // Holds current search query for highlighting
    private var searchText: String = ""

    // ViewHolder class that binds the item layout views
    inner class IPTVViewHolder(binding: ItemRvIptvChannelBinding) : RecyclerView.ViewHolder(binding.root) {
        val coverImage: ImageView = binding.ivCover      // IPTV logo/image
        val countryText: TextView = binding.tvCountry    // Country name
        val likeButton: LikeButton = binding.likeBtn     // Favorite toggle button
        val castButton: ImageView = binding.ivCast       // Cast/play button
        val nameText: TextView = binding.tvName          // Channel name
        val languageText: TextView = binding.tvLanguage  // Language
    }

    // Interface to communicate click events to the Activity/Fragment
    interface OnItemActionListener {
        fun onItemClick(position: Int, item: IPTVChannelDB)
        fun onItemLongClick(position: Int, item: IPTVChannelDB)
        fun onFavoriteChanged(isFavorite: Boolean, item: IPTVChannelDB)
    }

    // Inflates the item layout and returns the ViewHolder instance
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ItemRvIptvChannelBinding.bind needs R.layout.bt to contain its views, or it throws.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bt, parent, false)
        return IPTVViewHolder(ItemRvIptvChannelBinding.bind(view))
    }

    // Binds data from iptvList to the corresponding view items
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates IPTVViewHolder, so this cast holds.
        val viewHolder = holder as IPTVViewHolder
        val stream = iptvList ?: return
        val item = stream[position]

        // Load channel logo with a default drawable and a scale-only transformation
        Glide.with(MyApp.appContext).load(item.iptv_logo).placeholder(R.drawable.q3).fitCenter()
            .into(viewHolder.coverImage)

        // Set like/favorite button state
        viewHolder.likeButton.setLiked(item.favorite)
        // Holders are reused, so the like listener is replaced on every bind to refer to the
        // current item.
        viewHolder.likeButton.setOnLikeListener(LikeListener(this, item))

        // Highlight matched text for name, country, and language
        viewHolder.nameText.text = highlightMatch(item.iptv_name, searchText)
        viewHolder.countryText.text = highlightMatch(item.country_name, searchText)
        viewHolder.languageText.text = highlightMatch(item.language_name, searchText)

        // Handle clicks on the item and cast button
        viewHolder.itemView.setOnClickListener(AdapterClickListener(0, position, this, item))
        viewHolder.castButton.setOnClickListener(AdapterClickListener(1, position, this, item))
    }

    // Highlights the matched portion of the text in red
    fun highlightMatch(text: String, match: String): SpannableString {
        val spannable = SpannableString(text)
        if (text.isEmpty() || match.isEmpty()) return spannable

        // A span outside the text throws. The error is printed and the text is returned without a
        // highlight.
        try {
            // Only the first occurrence is highlighted.
            if (text.lowercase(Locale.getDefault()).contains(match.lowercase(Locale.getDefault()))) {
                val startIndex = text.lowercase(Locale.getDefault()).indexOf(match.lowercase(Locale.getDefault()))
                // Offsets come from the lowercased text, which may not match the original in
                // length, so the end is clamped. For example, "News" with "ew" gives start 1 and
                // end 3, which colors "ew".
                val endIndex = if (text.length < startIndex + match.length) text.length - 1 else startIndex + match.length
                spannable.setSpan(ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return spannable
    }

    // Updates the entire list and triggers a full refresh
    fun updateList(newList: ArrayList<IPTVChannelDB>?, searchText: String = "") {
        // The refresh is skipped only when both lists exist, no query is set now or before and the
        // items are equal one by one. Any other query rebinds, so the highlights update.
        if (iptvList != null && newList != null && searchText.isEmpty() && this.searchText.isEmpty() &&
            iptvList!!.toTypedArray().contentEquals(newList.toTypedArray())
        ) return

        iptvList = newList
        this.searchText = searchText
        notifyDataSetChanged()
    }

    // Returns the total count of items in the list
    override fun getItemCount(): Int {
        // A null list shows no rows.
        return iptvList?.size ?: 0
    }
}
