/*
 * Builds the main screen's shortcut list. Up to six stored shortcuts are read on the Default
 * dispatcher, and then two fixed entries are placed in front of them. If MainActivity already has
 * an adapter, the list is swapped into it. Otherwise the grid, its spacing and the click listener
 * are set up once, and a new adapter is attached.
 */
package com.talvalia

import androidx.recyclerview.widget.GridLayoutManager
import com.talvalia.android.R
import com.talvalia.android.adapter.RVShortcutAdapter
import com.talvalia.android.base.MyApp
import com.talvalia.android.db.data.ShortcutDB
import com.talvalia.android.ui.activity.MainActivity
import com.talvalia.android.ui.widget.RVItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

internal suspend fun loadShortcuts(activity: MainActivity) {
    val data: MutableList<ShortcutDB> = ArrayList()
    val db: MutableList<ShortcutDB>? = withContext(Dispatchers.Default) {
        LitePal.limit(6).find(ShortcutDB::class.java)
    }
    // A null result leaves only the two fixed entries.
    db?.let { data.addAll(it) }

    data.add(0, ShortcutDB(3,
        activity.getString(R.string.em) + "/" + activity.getString(R.string.ap), "")
    )

    // Inserting at 0 and then at 1 gives this order: the joined-string entry, FBDownloader, then
    // the stored rows, up to eight items.
    data.add(1,
        ShortcutDB(2, "FBDownloader", "FBDownloader")
    )

    val adapter = activity.mAdapter
    if (adapter != null) {

        // Reusing the adapter on later calls keeps the item decoration from being added a second
        // time.
        adapter.shortcuts = data
        adapter.notifyDataSetChanged()
    } else {
        activity.mAdapter =
            RVShortcutAdapter(data, false, 2)
        // Four columns, so eight items fill two rows.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(MyApp.appContext, 4)
        activity.mBinding.rvShortcut.layoutManager = gridLayoutManager
        val rvItemDecoration: RVItemDecoration = RVItemDecoration()
        rvItemDecoration.spacing = CoroutineUtils.dp2px(MyApp.appContext, 6f).toFloat()
        activity.mBinding.rvShortcut.addItemDecoration(rvItemDecoration)
        activity.mAdapter!!.listener = MainShortcutItemListener(activity)
        activity.mBinding.rvShortcut.adapter = activity.mAdapter
    }
}
