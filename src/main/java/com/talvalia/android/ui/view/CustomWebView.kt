/*
 * A browser panel built on ConstraintLayout that inflates its layout, handles all toolbar clicks
 * itself and hosts a lazily created AgentWeb page inside the coordinator layout. attachAgentWeb
 * must run first: it creates agentWeb, the resolution dialog and the weak activity reference, and
 * every other method checks for that state. After each navigation, updateNavigation reads the
 * WebView's history and current URL to set the back, forward and cast buttons. It then queries
 * LitePal on the IO dispatcher to decide whether the favorite button shows as selected. Requests
 * to leave, close or fall back go out through NavigationListener.
 */
package com.talvalia.android.ui.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talvalia.addFavorite
import kotlinx.coroutines.GlobalScope
import com.talvalia.CastManager
import com.talvalia.LaunchCallback
import com.talvalia.checkVideoUrl
import com.talvalia.CoroutineUtils
import com.talvalia.CustomWebChromeClient
import kotlinx.coroutines.Dispatchers
import com.talvalia.GetVideoUrlFromWebHelper
import com.talvalia.WebMiddlewareClient
import com.talvalia.WebSearchListener
import com.talvalia.android.R
import com.talvalia.android.databinding.LayoutWebViewBinding
import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.activity.CastToActivity
import com.talvalia.android.ui.activity.VideoActivity
import com.talvalia.android.ui.activity.WebActivity
import com.talvalia.android.ui.dialog.VideoResolutionDialog
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import org.litepal.LitePal
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomWebView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    View.OnClickListener {
    var binding: LayoutWebViewBinding
    /**
     * Context captured at construction; attachAgentWeb uses it to create the nested-scroll
     * WebView.
     */
    var hostContext: Context
    /**
     * Assigned only by the first attachAgentWeb call; later calls reuse it and just load a new
     * URL.
     */
    lateinit var agentWeb: AgentWeb
    var listener: NavigationListener? = null
    /**
     * Held weakly so the view does not keep the activity reachable; the cast click uses it to
     * rebuild the dialog.
     */
    var activityRef: WeakReference<WebActivity>? = null
    /**
     * Created in attachAgentWeb, or on a cast click if it was never created.
     */
    lateinit var resolutionDialog: VideoResolutionDialog
    /**
     * Built once with this view and handed to AgentWeb as its middleware client.
     */
    val middlewareClient: WebMiddlewareClient
    init {
        // With a root given, inflate attaches the layout to this view and returns this view, so
        // the cast to ConstraintLayout below holds.
        val root = LayoutInflater.from(getContext()).inflate(R.layout.co, this)
        // Looks up a required child view and fails with the view's resource name when it is missing
        fun <T : View> requireChild(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // The 17 children must be passed in the binding constructor's parameter order; any missing
        // one fails here with its resource name.
        binding = LayoutWebViewBinding(root as ConstraintLayout, requireChild(R.id.bw),
            requireChild(R.id.c5), requireChild(R.id.cv), requireChild(R.id.dm), requireChild(R.id.dp),
            requireChild(R.id.ds), requireChild(R.id.e0), requireChild(R.id.h3), requireChild(R.id.hf),
            requireChild(R.id.hj), requireChild(R.id.om), requireChild(R.id.pi), requireChild(R.id.rx),
            requireChild(R.id.t5), requireChild(R.id.t_), requireChild(R.id.wa), requireChild(R.id.wc))
        hostContext = getContext()
        // Start state: forward and cast stay disabled until updateNavigation finds history or
        // cached videos, and the paste button stays hidden.
        binding.backBtn.isSelected = false
        binding.forwardBtn.isEnabled = false
        binding.castBtn.isEnabled = false
        binding.favoriteBtn.isSelected = false
        binding.pastBtn.setVisibility(View.GONE)
        binding.iconMenu.setOnClickListener(this)
        binding.iconSearch.setOnClickListener(this)
        binding.backBtn.setOnClickListener(this)
        binding.forwardBtn.setOnClickListener(this)
        binding.castBtn.setOnClickListener(this)
        binding.favoriteBtn.setOnClickListener(this)
        binding.pastBtn.setOnClickListener(this)
        binding.iconRefresh.setOnClickListener(this)
        binding.webSearchBar.setSearchListener(WebSearchListener(this))
        middlewareClient = WebMiddlewareClient(this)
    }

    /**
     * The callback's isRemote flag picks the target: remote media is cast directly when a cast
     * session is connected, otherwise CastToActivity opens. Local media plays in VideoActivity.
     */
    fun createResolutionDialog(activity: WebActivity): VideoResolutionDialog {
        return VideoResolutionDialog(context) { isRemote, mediaBean ->
            if (isRemote) {
                if (CastManager.instance.isConnected()) {
                    CastManager.instance.castMedia(activity, mediaBean, true, LaunchCallback(activity))
                } else {
                    CastToActivity.start(activity, mediaBean)
                }
            } else {
                VideoActivity.start(activity, mediaBean, true)
            }
        }
    }

    /**
     * When agentWeb already exists this only loads url, null included. Otherwise it builds
     * AgentWeb in the coordinator at child index 1 with a 1dp progress indicator, the middleware
     * client and the custom chrome client. Each call refreshes activityRef and the dialog.
     */
    fun attachAgentWeb(activity: WebActivity, url: String?) {
        if (::agentWeb.isInitialized) {
            agentWeb.urlLoader.loadUrl(url)
        } else {
            // The scrolling behavior keeps the page laid out below the app bar.
            val layoutParams = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
            layoutParams.setBehavior(AppBarLayout.ScrollingViewBehavior())
            val builder = AgentWeb.with(activity).setAgentWebParent(binding.coordinatorLayout, 1, layoutParams).useDefaultIndicator(Color.parseColor("#F65F2F"), CoroutineUtils.dp2px(activity, 1f)).setAgentWebWebSettings(AbsAgentWebSettings.getInstance()).interceptUnkownUrl()
            // Above KitKat a NestedScrollAgentWebView is supplied; null lets AgentWeb create its
            // default WebView.
            builder.setWebView(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) NestedScrollAgentWebView(hostContext) else null)
            builder.setMainFrameErrorView(R.layout.cl, R.id.di).setWebChromeClient(CustomWebChromeClient(binding.coordinatorLayout, binding.frameContainer)).useMiddlewareWebClient(middlewareClient)
            // A null url falls back to the stored ENGINE_TYPE preference, defaulting to a Google
            // search prefix.
            agentWeb = builder.createAgentWeb().ready().go((url ?: CoroutineUtils.getString(activity, "ENGINE_TYPE", "https://www.google.com/search?q=")))
        }
        // The search bar text changes only for an explicit URL.
        if (url != null) {
            setSearchBar(url)
        }
        activityRef = WeakReference(activity)
        resolutionDialog = createResolutionDialog(activity)
    }

    /**
     * Dispatches on the identity of the clicked child.
     */
    override fun onClick(v: View?) {
        if (v == binding.iconMenu) {
            // Menu, back, forward and refresh clear the helper's last requested URL before acting.
            GetVideoUrlFromWebHelper.lastRequestedUrl = ""
            if (listener != null) listener!!.onFinish()
        } else if (v == binding.iconSearch) {
            if (listener != null) listener!!.onCloseRequested()
        } else if (v == binding.backBtn) {
            GetVideoUrlFromWebHelper.lastRequestedUrl = ""
            navigateBack()
        } else if (v == binding.forwardBtn) {
            GetVideoUrlFromWebHelper.lastRequestedUrl = ""
            if (::agentWeb.isInitialized) {
                val webView = agentWeb.webCreator.webView
                if (webView.canGoForward()) webView.goForward()
            }
            // Forward may change history, so button states are recomputed.
            updateNavigation()
        } else if (v == binding.iconRefresh) {
            GetVideoUrlFromWebHelper.lastRequestedUrl = ""
            if (::agentWeb.isInitialized) {
                val webView = agentWeb.webCreator.webView
                webView.reload()
            }
        } else if (v == binding.favoriteBtn) {
            if (::agentWeb.isInitialized) {
                // A page with no URL or title yet is saved with empty strings.
                val url = agentWeb.webCreator.webView.url ?: ""
                val title = agentWeb.webCreator.webView.title ?: ""
                GlobalScope.launch(Dispatchers.Main) { addFavorite(url, title) }
            }
        } else if (v == binding.castBtn) {
            // Stops any running cast-button animation before opening the dialog. If the dialog was
            // never made and the activity is gone, nothing is shown.
            binding.castBtn.clearAnimation()
            if (::resolutionDialog.isInitialized) {
                resolutionDialog.show()
            } else {
                if (activityRef != null) {
                    val activity = activityRef!!.get()
                    if (activity != null) {
                        resolutionDialog = createResolutionDialog(activity)
                        resolutionDialog.show()
                    }
                }
            }
            // The dialog lists the videos cached for the current page URL.
            resolutionDialog.setResolutions(GetVideoUrlFromWebHelper.getCachedVideos(agentWeb.webCreator.webView.url ?: ""))
        } else if (v == binding.pastBtn) {
            // Copies the clipboard URL text into the search bar and hides the paste button.
            binding.webSearchBar.setSearchBar(binding.clipBoardUrl.text.toString())
            binding.pastBtn.setVisibility(View.GONE)
        }
    }

    /**
     * Goes back in WebView history. With no history it asks the listener to handle back, then
     * refreshes the button states either way.
     */
    fun navigateBack() {
        if (::agentWeb.isInitialized) {
            val webView = agentWeb.webCreator.webView
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                if (listener != null) listener!!.onBackFallback()
            }
        }
        updateNavigation()
    }

    fun updateNavigation() {
        // Does nothing before attachAgentWeb.
        if (!::agentWeb.isInitialized) return
        var url = ""
        binding.backBtn.isSelected = agentWeb.webCreator.webView.canGoBack()
        binding.forwardBtn.isEnabled = agentWeb.webCreator.webView.canGoForward()
        val nullableString = agentWeb.webCreator.webView.url
        if (nullableString != null) {
            url = nullableString
        }
        val fetchedVideos = GetVideoUrlFromWebHelper.getCachedVideos(url)
        // Cast is enabled only when the cache holds a non-empty list for the current URL. For
        // example, 2 cached videos enable it, while null or an empty list disables it.
        binding.castBtn.isEnabled = fetchedVideos != null &&
            GetVideoUrlFromWebHelper.getCachedVideos(agentWeb.webCreator.webView.url ?: "")!!.size > 0
        // The bookmark lookup runs on IO, and the selection is applied back on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val actualUrl = agentWeb.webCreator.webView.url ?: ""
            val loadedBookmark = withContext(Dispatchers.IO) {
                // Matches history rows for this exact URL whose isBookMark column is 1; any match
                // selects the favorite button.
                val records = LitePal.where("url = ? and isBookMark = ?", actualUrl, 1.toString()).order("id desc").find(HistoryDB::class.java)
                records.isNotEmpty()
            }
            binding.favoriteBtn.isSelected = loadedBookmark
        }
    }

    fun setCustomWebViewListener(listener: NavigationListener) {
        this.listener = listener
    }

    /**
     * Callbacks for the host: back with no history left, close requests from the search icon, and
     * finishing from the menu icon.
     */
    interface NavigationListener {
        fun onBackFallback()
        fun onCloseRequested()
        fun onFinish()
    }

    fun setSearchBar(searchStr: String) {
        binding.webSearchBar.setSearchBar(searchStr)
    }

    companion object {
        @JvmStatic
        fun loadIfNonEmpty(view: CustomWebView, context: Context, webUrl: String, rawVideoUrl: String, title: String) {
            if (webUrl.isNotEmpty()) {
                GlobalScope.launch(Dispatchers.Main) { view.checkVideoUrl(context, webUrl, rawVideoUrl, title) }
            }
        }
    }
}
