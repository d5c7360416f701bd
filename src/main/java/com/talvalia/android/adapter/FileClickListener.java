/*
 * A click listener for file rows. It keeps the file, adapter and bind position given at bind time,
 * and on a click hands them to the adapter's current item listener, if there is one.
 */
package com.talvalia.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

public final class FileClickListener implements View.OnClickListener {

    public final File file;
    public final RVFileAdapter adapter;
    public final int position;

    public FileClickListener(File file, RVFileAdapter adapter, int position, RecyclerView.ViewHolder viewHolder) {
        this.file = file;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        RVFileAdapter.OnFileItemClickListener itemClickListener;
        // The listener field is read again on every click rather than stored here, so replacing or
        // clearing it on the adapter takes effect at once.
        if ((itemClickListener = this.adapter.listener) != null) {
            itemClickListener.onItemClick(this.position, this.file);
        }

    }
}
