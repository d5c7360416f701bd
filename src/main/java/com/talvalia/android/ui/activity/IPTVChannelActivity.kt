/*
 * Shows a list of IPTV channels under a category filter bar, with a search bar and toolbar
 * actions. setUpViews builds filter items from two resource arrays and registers this activity as
 * the filter callback. It then starts two GlobalScope coroutines, InitChannelListCoroutine on
 * Dispatchers.Default and loadChannels on Dispatchers.IO, one after the other without waiting.
 * Filter changes, search text, like toggles and title taps each start further coroutines through
 * CoroutineUtils.launch. The companion functions expose the private binding, adapter and loading
 * dialog as static calls that take the activity, and channels keeps the full list that the adapter
 * returns to.
 */
package com.talvalia.android.ui.activity

import android.os.Build
import android.text.Editable
import android.view.View
import androidx.viewbinding.ViewBinding
import com.talvalia.LoadingDialog
import com.talvalia.FilterAdapter
import com.talvalia.FilterCallback
import com.talvalia.CoroutineUtils
import com.talvalia.FilterRunnable
import kotlinx.coroutines.Dispatchers
import com.talvalia.LikeListener
import com.talvalia.FilterItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import com.talvalia.ViewIds
import com.talvalia.FavoriteListLoader
import com.talvalia.loadChannels
import com.talvalia.InitChannelListCoroutine
import com.talvalia.IPTVChannelQueryTask
import com.talvalia.searchIPTV
import kotlinx.coroutines.CoroutineScope
import com.talvalia.android.R
import com.talvalia.android.adapter.RVIPTVAdapter
import com.talvalia.android.base.BaseActivity
import com.talvalia.android.databinding.ActivityIptvChannelBinding
import com.talvalia.android.db.data.IPTVChannelDB
import com.talvalia.android.ui.view.SearchBarView
import com.like.LikeButton
import com.yalantis.filter.widget.CollapsedFilterView
import com.yalantis.filter.widget.ExpandedFilterView

class IPTVChannelActivity : BaseActivity<ViewBinding>(), FilterCallback<FilterItem> {
    private lateinit var filterAdapter: FilterAdapter
    private lateinit var colors: IntArray
    /**
     * Filled only by setUpViews, which appends one item per category name in R.array.categories.
     */
    private var categories: ArrayList<FilterItem> = arrayListOf()
    private lateinit var binding: ActivityIptvChannelBinding
    @JvmField
    var channels: ArrayList<IPTVChannelDB>? = null
    lateinit var iptvAdapter: RVIPTVAdapter
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Holds the most recent search coroutine so filterChannels can cancel it before starting the
     * next one.
     */
    private var searchJob: Job? = null

    override fun getBinding(): ViewBinding {
        // setUpViews and the companion getBinding read this lateinit field, so calling them before
        // this assignment throws.
        binding = ActivityIptvChannelBinding.inflate(layoutInflater)
        return binding
    }

    override fun setUpViews() {
        colors = resources.getIntArray(R.array.categoryColors)
        val stringArray = resources.getStringArray(R.array.categories)
        // The id and color come from indexOf, which returns the first match. With names
        // ["News","Sport","News"], the second "News" also gets id 0 and colors[0]. colors must
        // have an entry for each index, or the lookup throws.
        stringArray.forEach {
            categories.add(
                FilterItem(
                    it,
                    stringArray.indexOf(it),
                    colors[stringArray.indexOf(it)]
                )
            )
        }
        filterAdapter = FilterAdapter(this@IPTVChannelActivity, categories, colors)

        binding.filter.apply {
            setAdapter(filterAdapter)
            setListener(this@IPTVChannelActivity)
            // View elevation exists only from API 21 (Lollipop), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                elevation = CoroutineUtils.dpToPx(this@IPTVChannelActivity, 5f)
            }
        }

        binding.filter.apply {
            setNoSelectedItemText(getString(R.string.category_all))
        }

        // Rebuild the filter views once the adapter holds items
        val filter = binding.filter
        val filterItems = filter.adapter?.items
        // Runs only when the filter's adapter already has items. It clears the expanded chips,
        // then posts FilterRunnable to run after the current pass and copies the filter margin to
        // both inner views. The !! calls throw if either view id is missing from the layout.
        if (filterItems != null && !filterItems.isEmpty()) {
            filter.expandedChips.clear()
            filter.findViewById<ExpandedFilterView>(ViewIds.expandedFilter)!!.post(FilterRunnable(filter))
            filter.findViewById<ExpandedFilterView>(ViewIds.expandedFilter)!!.setMargin(filter.margin)
            filter.findViewById<CollapsedFilterView>(ViewIds.collapsedFilter)!!.setMargin(filter.margin)
        }

        CoroutineUtils.launch(
            GlobalScope,
            Dispatchers.Default,
            null,
            InitChannelListCoroutine(this, null) as suspend CoroutineScope.() -> Unit,
            2,
            null
        )
        CoroutineUtils.launch(
            GlobalScope,
            Dispatchers.IO,
            null,
            { loadChannels(this@IPTVChannelActivity) },
            2,
            null
        )

        binding.toolBar.iconBack.setOnClickListener {
            onBackPressed()
        }

        binding.toolBar.iconMore.setOnClickListener {
            // INVISIBLE keeps the toolbar's layout space while the search bar covers it;
            // onClearClicked restores both.
            binding.toolBar.clToolBar.visibility = View.INVISIBLE
            binding.toolBar.clToolBar.isEnabled = false
            binding.searchBar.visibility = View.VISIBLE
        }
        // Tapping the title reloads the channel list.
        binding.titleText.setOnClickListener { refreshChannels(this@IPTVChannelActivity) }

        binding.toolBar.likeButton.setOnLikeListener(object : LikeListener {
            override fun onLiked(likeButton: LikeButton) {
                // Sets the button state explicitly, then persists the favorite change on the main
                // dispatcher.
                likeButton.setLiked(true)
                updateLikeState(this@IPTVChannelActivity, true)
            }

            override fun onUnliked(likeButton: LikeButton) {
                likeButton.setLiked(false)
                updateLikeState(this@IPTVChannelActivity, false)
            }
        })
        binding.toolBar.iconCast.setOnClickListener {
            CastToActivity.start(this@IPTVChannelActivity, null)
        }

        binding.searchBar.setSearchListener(object : SearchBarView.SearchBarListener {
            override fun afterTextChanged(editable: Editable?) {
                filterChannels(this@IPTVChannelActivity, editable)
            }

            override fun onClearClicked() {
                binding.toolBar.clToolBar.visibility = View.VISIBLE
                binding.toolBar.clToolBar.isEnabled = true
                binding.searchBar.visibility = View.GONE
                binding.searchBar.setText("")
                // Restores the full list only once channels have loaded; before that, the adapter
                // keeps whatever it shows.
                channels?.let {
                    iptvAdapter.updateList(it)
                }
            }

            override fun onSearchSubmitted(query: String) { }
        })
    }

    override fun hasFullscreenMode(): Boolean {
        return true
    }

    override fun isTransparentBar(): Boolean {
        return true
    }

    /**
     * Selection changes do nothing here; filtering happens only when applyFilters delivers the
     * whole selection.
     */
    override fun onItemSelected(item: FilterItem) {

    }

    override fun onItemUnselected(item: FilterItem) {

    }

    override fun applyFilters(filters: ArrayList<FilterItem>) {
        // Locks the same activity monitor as filterChannels. Unlike search, an earlier filter
        // query is not cancelled when a new one starts.
        synchronized(this) {
            CoroutineUtils.launch(
                GlobalScope,
                Dispatchers.Main,
                null,
                { IPTVChannelQueryTask(this@IPTVChannelActivity, filters)() },
                2,
                null
            )
        }
    }

    override fun refreshList() {
        // iptvAdapter is lateinit and assigned outside this class's shown code, so the check
        // avoids an exception before it exists. channels is passed even when null.
        if (::iptvAdapter.isInitialized) {
            iptvAdapter.updateList(channels)
        }
    }

    companion object {
        @JvmStatic
        fun showLoadingDialog(activity: IPTVChannelActivity) {
            // Each call creates a new dialog and replaces the stored one. If channels have already
            // loaded, it is stored but not shown.
            val dialog = LoadingDialog.create(activity, false)
            activity.loadingDialog = dialog
            if (activity.channels == null) {
                dialog.show()
            }
        }

        @JvmStatic
        fun dismissLoadingDialog(activity: IPTVChannelActivity) {
            // Dismisses only while the activity is still alive and a dialog exists and is visible.
            // The isInitialized check covers the case where showLoadingDialog never ran.
            if (!activity.isFinishing && !activity.isDestroyed && !activity.isRestricted && activity::loadingDialog.isInitialized && activity.loadingDialog.isShowing)
                activity.loadingDialog.dismiss()
        }

        @JvmStatic
        fun updateLikeState(activity: IPTVChannelActivity, liked: Boolean) {
            // The liked flag goes unchanged to FavoriteListLoader, which runs on the main
            // dispatcher.
            CoroutineUtils.launch(
                GlobalScope,
                Dispatchers.Main,
                null,
                { FavoriteListLoader(activity, liked).load() },
                2,
                null
            )
        }

        @JvmStatic
        fun refreshChannels(activity: IPTVChannelActivity) {
            // Unlike the first load in setUpViews, this refresh runs loadChannels on the default
            // dispatcher rather than Dispatchers.IO.
            CoroutineUtils.launch(GlobalScope, Dispatchers.Default, null, { loadChannels(activity) }, 2, null)
        }

        @JvmStatic
        fun filterChannels(activity: IPTVChannelActivity, editable: Editable?) {
            // As in applyFilters, only the launch is under the lock; each keystroke cancels the
            // previous search coroutine, so a slower earlier search cannot overwrite a later one.
            synchronized(activity) {
                activity.searchJob?.cancel()
                activity.searchJob = CoroutineUtils.launch(
                    GlobalScope,
                    Dispatchers.Main,
                    null,
                    { activity.searchIPTV(editable) },
                    2,
                    null
                )
            }
        }

        @JvmStatic
        fun getBinding(activity: IPTVChannelActivity) = activity.binding

        /**
         * Throws UninitializedPropertyAccessException if called before iptvAdapter is assigned,
         * unlike refreshList, which checks first.
         */
        @JvmStatic
        fun getIptvAdapter(activity: IPTVChannelActivity) = activity.iptvAdapter
    }
}
