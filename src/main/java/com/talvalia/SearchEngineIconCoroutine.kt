/*
 * Reads the saved search URL prefix under ENGINE_TYPE off the main thread and shows the matching
 * engine icon in MainActivity's search bar. The Google prefix is the default when nothing is
 * stored.
 */
package com.talvalia

import com.talvalia.android.R
import com.talvalia.android.base.MyApp
import com.talvalia.android.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateSearchEngineIcon(activity: MainActivity){
    val engineType: String = withContext(Dispatchers.Default) {
        CoroutineUtils.getString(MyApp.appContext, "ENGINE_TYPE", "https://www.google.com/search?q=")
    }
    // The icon is set after withContext returns, back on the caller's dispatcher, which must be
    // allowed to touch views.
    when (engineType) {
        "https://www.google.com/search?q=" -> {
            activity.mBinding.ivSearchEngine.setImageResource(R.drawable.q_)
        }
        "https://www.baidu.com/s?wd=" -> {
            activity.mBinding.ivSearchEngine.setImageResource(R.drawable.q8)
        }
        "https://www.bing.com/search?q=" -> {
            activity.mBinding.ivSearchEngine.setImageResource(R.drawable.q9)
        }
        "https://ro.search.yahoo.com/search?p=" -> {
            activity.mBinding.ivSearchEngine.setImageResource(R.drawable.qa)
        }
        else -> {
            activity.mBinding.ivSearchEngine.setImageResource(R.drawable.q_)
        }
    }
}
