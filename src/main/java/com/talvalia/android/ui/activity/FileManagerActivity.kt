/*
 * Browses external storage one folder at a time. loadDirectory reads a folder's subfolders and
 * files on an IO coroutine and builds a breadcrumb trail from the storage root. It then publishes
 * both lists to two RVFileAdapter instances on the main thread. Listener objects call back through
 * the companion functions to reload a folder or open a file: audio and video go to VideoActivity,
 * and images go to ImageDetailsActivity together with the other images in their folder. Back
 * presses pop the last breadcrumb and reload the folder before it, until only the root crumb is
 * left.
 */
package com.talvalia.android.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import com.talvalia.DirItemClickListener
import com.talvalia.FileItemClickListener
import com.talvalia.FileTypes
import com.talvalia.ImageFileFilter
import com.talvalia.ImageSetBean
import com.talvalia.MediaBean
import com.talvalia.ToolbarClickListener
import com.talvalia.android.R
import com.talvalia.android.adapter.RVFileAdapter
import com.talvalia.android.base.BaseActivity
import com.talvalia.android.base.MyApp
import com.talvalia.android.databinding.ActivityFileManagerBinding
import java.io.File
import java.io.FileFilter
import java.util.Locale
import kotlinx.coroutines.launch

class FileManagerActivity : BaseActivity<ViewBinding>() {

    private lateinit var binding: ActivityFileManagerBinding
    private lateinit var fileAdapter: RVFileAdapter
    private lateinit var dirAdapter: RVFileAdapter
    /**
     * Read by both filters when a load runs, so a change shows only on the next loadDirectory
     * call.
     */
    var showHidden = false
    /**
     * Holds the current folder's subfolders first and then its files, each group sorted by name.
     * It is cleared and refilled in place on the main thread.
     */
    var fileList = ArrayList<File>()
    /**
     * Breadcrumb trail: index 0 is the storage root and the last entry is the folder being shown.
     * Each load replaces the whole list.
     */
    var dirList = ArrayList<File>()
    /**
     * The folder setUpViews loads first. It is updated only after a load has reached the adapters.
     */
    private var currentDir: File = Environment.getExternalStorageDirectory()

    /**
     * Compares names ignoring case, so "apple" sorts before "Banana". DIRECTORIES and FILES are
     * separate instances that sort the same way.
     */
    private class FileNameComparator : Comparator<File> {
        companion object {
            val DIRECTORIES: FileNameComparator = FileNameComparator()
            val FILES: FileNameComparator = FileNameComparator()
        }

        override fun compare(o1: File, o2: File): Int {
            return o1.name.compareTo(o2.name, true)
        }
    }

    /**
     * Both adapters must be assigned before loadDirectory runs, because its main-thread block
     * calls updateList on each of them.
     */
    override fun setUpViews() {
        val toolBarBinding = binding.toolBarBinding
        toolBarBinding.tvTitle.text = getString(R.string.ef)

        toolBarBinding.iconPrevious.setOnClickListener(ToolbarClickListener(0, this))
        toolBarBinding.iconPlay.setOnClickListener(ToolbarClickListener(1, this))
        toolBarBinding.iconClose.setOnClickListener(ToolbarClickListener(2, this))
        toolBarBinding.ivEye.visibility = View.VISIBLE
        toolBarBinding.ivEye.setOnClickListener(ToolbarClickListener(3, this))

        dirAdapter = RVFileAdapter("DIRECTORY")
        binding.rvDir.adapter = dirAdapter
        binding.rvDir.layoutManager = LinearLayoutManager(MyApp.appContext, LinearLayoutManager.HORIZONTAL, false)
        dirAdapter.listener = DirItemClickListener(this)

        fileAdapter = RVFileAdapter("FILE")
        binding.rvFile.adapter = fileAdapter
        binding.rvFile.layoutManager = LinearLayoutManager(MyApp.appContext)
        fileAdapter.listener = FileItemClickListener(this)
        loadDirectory(currentDir)
    }

    /**
     * Stores the binding that setUpViews reads, so this must run before setUpViews.
     */
    override fun getBinding(): ViewBinding {
        binding =
                ActivityFileManagerBinding.bind(layoutInflater.inflate(R.layout.a4, null, false))
        return binding
    }


    companion object {
        fun getBinding(activity: FileManagerActivity): ActivityFileManagerBinding {
            return activity.binding
        }

        fun refreshDirectory(activity: FileManagerActivity, file: File) {
            activity.loadDirectory(file)
        }

        /**
         * Matches on the lowercased extension, so "CLIP.MP4" is treated like "clip.mp4". An
         * extension that is in no FileTypes list does nothing.
         */
        fun openFile(activity: FileManagerActivity, file: File) {
            val fileExt = file.extension.lowercase(Locale.getDefault())
            var mediaBean: MediaBean
            var intent: Intent
            when {
                FileTypes.audios.contains(fileExt) -> {
                    mediaBean = activity.createMediaBean(file, "audio/${fileExt}")
                    intent = Intent(activity, VideoActivity::class.java)
                    intent.putExtra("MediaBean", mediaBean)
                    intent.putExtra("DisplayTimeAndProgress", true)
                    activity.startActivity(intent)
                }
                FileTypes.videos.contains(fileExt) -> {
                    mediaBean = activity.createMediaBean(file, "video/${fileExt}")
                    intent = Intent(activity, VideoActivity::class.java)
                    intent.putExtra("MediaBean", mediaBean)
                    intent.putExtra("DisplayTimeAndProgress", true)
                    activity.startActivity(intent)
                }
                FileTypes.images.contains(fileExt) -> {
                    // listFiles returns null if the parent cannot be read, and then no images are
                    // added.
                    val files = file.parentFile?.listFiles(ImageFileFilter)
                    val imageSetBean = ImageSetBean()
                    file.parentFile?.let { imageSetBean.url = it.absolutePath }
                    files?.iterator()?.forEach {
                        imageSetBean.images.add(
                            activity.createMediaBean(
                                it,
                                "image/${it.extension.lowercase(Locale.getDefault())}"
                            )
                        )
                    }
                    // The first image in the listing becomes the title and the shown media, which
                    // is not necessarily the tapped file.
                    imageSetBean.title = imageSetBean.images.get(0).displayName
                    imageSetBean.media = imageSetBean.images.get(0)
                    val intentToImageDetails = Intent(activity, ImageDetailsActivity::class.java)
                    intentToImageDetails.putExtra("IMAGE_SET", imageSetBean)
                    activity.startActivity(intentToImageDetails)
                }
            }
        }
    }

    /**
     * For /x/Song.MP3 with mime "audio/mp3", fileName is "Song", displayName is "Song.MP3", and
     * uri is a file: URI of the absolute path.
     */
    private fun createMediaBean(file: File, mime: String): MediaBean {
        val mediaBean = MediaBean()
        mediaBean.let {
            it.mimeType = mime
            it.fileName = file.nameWithoutExtension
            it.displayName = file.name
            it.filePath = file.absolutePath
            it.uri = Uri.fromFile(file).toString()
        }
        return mediaBean
    }

    fun loadDirectory(file: File) {
        GlobalScope.launch(Dispatchers.IO) {
            // For the root "/storage/emulated/0" and the folder ".../DCIM/Camera", the pieces are
            // ["", "DCIM", "Camera"]. The empty piece is skipped, which gives the crumbs root,
            // root/DCIM/ and root/DCIM/Camera/.
            val pieces = file.absolutePath.replace(FileTypes.storageRoot, "")
                .split("/")
                .toTypedArray()
            val crumbs = ArrayList<File>()
            crumbs.add(File(FileTypes.storageRoot))
            val builder: StringBuilder = StringBuilder()
            for (dir in pieces) if (dir != "") {
                builder.append(dir + File.separator)
                crumbs.add(
                    if (!FileTypes.storageRoot.endsWith(File.separator)) File(
                        FileTypes.storageRoot + File.separator + builder
                    )
                    else File(FileTypes.storageRoot + builder)
                )
            }

            // Filter hidden directories and files
            val hiddenFileFilter = FileFilter { file1 ->
                file1 != null && file1.isDirectory && (showHidden || !file1.name.startsWith("."))
            }
            // listFiles returns null for a non-directory or a failed read. In that case this group
            // is left out of fileList.
            val dirs = file.listFiles(hiddenFileFilter)
            dirs?.sortWith(FileNameComparator.DIRECTORIES)
            val filesFilter = FileFilter { file2 ->
                file2 != null && file2.isFile && (showHidden || !file2.name.startsWith("."))
            }
            val files = file.listFiles(filesFilter)
            files?.sortWith(FileNameComparator.FILES)
            // The lists and adapters are changed only on the main thread, after the slow disk work
            // is finished.
            GlobalScope.launch(Dispatchers.Main) {
                dirList = crumbs
                fileList.clear()
                if (dirs != null) {
                    fileList.addAll(dirs)
                }
                if (files != null) {
                    fileList.addAll(files)
                }
                dirAdapter.updateList(dirList)
                fileAdapter.updateList(fileList)
                currentDir = file
            }
        }

    }

    /**
     * With crumbs [root, DCIM, Camera], a back press removes Camera and loads DCIM. With only the
     * root crumb left, the activity handles back itself.
     */
    override fun onBackPressed() {
        if (dirList.size <= 1)
            super.onBackPressed()
        else {
            dirList.removeAt(dirList.size-1)
            loadDirectory(dirList[dirList.size-1])
        }
    }

    override fun isTransparentBar(): Boolean {
        return true
    }

    override fun hasFullscreenMode(): Boolean {
        return true
    }
}
