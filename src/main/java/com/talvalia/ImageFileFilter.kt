package com.talvalia

import java.io.File
import java.io.FileFilter
import java.util.Locale

/** Accepts the image files of a folder. */
object ImageFileFilter : FileFilter {
    override fun accept(file: File): Boolean =
        file.isFile && FileTypes.images.contains(file.extension.lowercase(Locale.getDefault()))
}
