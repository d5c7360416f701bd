/*
 * Forwards the file adapter's item clicks to the file manager activity, which reloads its listing
 * for the tapped folder.
 */
package com.talvalia

import com.talvalia.android.adapter.RVFileAdapter
import com.talvalia.android.ui.activity.FileManagerActivity
import java.io.File

/** A breadcrumb tap lists that folder. */
class DirItemClickListener(private val activity: FileManagerActivity) : RVFileAdapter.OnFileItemClickListener {
    /**
     * The position is unused; only the tapped File decides which folder is listed.
     */
    override fun onItemClick(position: Int, file: File) {
        FileManagerActivity.refreshDirectory(activity, file)
    }
}
