package com.talvalia

import com.talvalia.android.adapter.RVFileAdapter
import com.talvalia.android.ui.activity.FileManagerActivity
import java.io.File

/** A folder row opens the folder; a file row opens its screen by type. */
class FileItemClickListener(private val activity: FileManagerActivity) : RVFileAdapter.OnFileItemClickListener {
    override fun onItemClick(position: Int, file: File) {
        if (file.isDirectory) {
            FileManagerActivity.refreshDirectory(activity, file)
        } else {
            FileManagerActivity.openFile(activity, file)
        }
    }
}
