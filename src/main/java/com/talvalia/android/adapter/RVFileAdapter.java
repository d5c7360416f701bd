/*
 * Backs a RecyclerView with one of two row kinds, chosen by the mode string: file rows show a
 * name, a modification day and an icon picked by file kind, and directory rows show a path entry's
 * name. Callers pass a list to updateList, which copies it into the list for the current mode and
 * redraws every row; getItemCount and onBindViewHolder read that same list. Each bound row gets a
 * click listener that reports its position and file through the adapter's listener field, read at
 * click time.
 */
package com.talvalia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.ArraysKt;
import com.talvalia.CoroutineUtils;
import com.talvalia.FileTypes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talvalia.android.R;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ItemRvDirBinding;
import com.talvalia.android.databinding.ItemRvFileBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import kotlin.io.FilesKt;

/**
 * RecyclerView Adapter for a file or directory list.
 */

public final class RVFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the list that matches mode is ever filled or read; the other one stays null.
     */
    public ArrayList<File> dirList;
    public ArrayList<File> fileList;
    public String mode; // either "FILE" or "DIRECTORY"
    /**
     * Receives row clicks from both FileClickListener and DirClickListener; it may stay null, and
     * then clicks are ignored.
     */
    public OnFileItemClickListener listener;


    /**
     * Every method switches on mode, so a null mode throws NullPointerException there, and any
     * string other than the two known ones leaves the adapter with zero rows.
     */
    public RVFileAdapter(String mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row uses the layout chosen by mode, and viewType is ignored. An unknown mode
        // falls back to the directory row.
        switch (mode) {
            case "FILE":
                ItemRvFileBinding fileBinding = ItemRvFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new FileViewHolder(fileBinding);
            case "DIRECTORY":
                ItemRvDirBinding dirBinding = ItemRvDirBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new DirViewHolder(dirBinding);
            default:
                ItemRvDirBinding defaultBinding = ItemRvDirBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new DirViewHolder(defaultBinding);
        }


    }


    /**
     * Copies the caller's list so later changes to it do not reach the adapter, stores the copy in
     * the list that matches mode, then redraws all rows; with an unknown mode nothing is stored
     * and nothing is redrawn.
     */
    public final void updateList(@NonNull ArrayList<File> newFiles) {
        ArrayList<File> list = new ArrayList<>();
        list.addAll(newFiles);
        switch (this.mode) {
            case "FILE":
                this.fileList = list;
                break;
            case "DIRECTORY":
                this.dirList = list;
                break;
            default:
                return;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before the first updateList the list for the mode is still null, which counts as zero
        // rows.
        switch (this.mode) {
            case "FILE":
                return this.fileList == null ? 0 : this.fileList.size();
            case "DIRECTORY":
                return this.dirList == null ? 0 : this.dirList.size();
        }
        return 0;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case "FILE": {
                ArrayList<File> files = this.fileList;
                // Guards a bind that comes before any list was stored; getItemCount already
                // reports zero in that case.
                if (files == null) {
                    return;
                }
                File file = files.get(position);
                ((FileViewHolder) holder).fileName.setText(file.getName());
                ((FileViewHolder) holder).lastTime.setText((new SimpleDateFormat("yyyy/MM/dd")).format(new Date(file.lastModified())));
                RequestBuilder request;
                if (file.isDirectory()) {
                    ((FileViewHolder) holder).nextIcon.setVisibility(View.VISIBLE);
                    // listFiles returns null when the directory cannot be read, and that is
                    // treated like an empty folder; if Glide cannot load the chosen drawable, the
                    // error drawable is shown.
                    File[] children = file.listFiles();
                    // an empty folder gets its own icon
                    request = Glide.with(MyApp.appContext).load(children != null && children.length != 0 ? R.drawable.ic : R.drawable.iy).error(R.drawable.ic);
                } else {
                    ((FileViewHolder) holder).nextIcon.setVisibility(View.GONE);
                    // The extension is the text after the last dot, lowercased before lookup, so a
                    // file named a.b.JPG is tested as jpg. Images, audios and videos are checked
                    // in that order and the first match wins; a name with no dot gives an empty
                    // extension and falls through to the generic drawable.
                    if (ArraysKt.contains(FileTypes.images, FilesKt.getExtension(file).toLowerCase())) {
                        request = Glide.with(MyApp.appContext).load(R.drawable.i_);
                    } else if (ArraysKt.contains(FileTypes.audios, FilesKt.getExtension(file).toLowerCase())) {
                        // Audio and video rows ask Glide to load the file path itself and show a
                        // fixed drawable if that fails, while image rows show a fixed drawable
                        // without reading the file.
                        request = Glide.with(MyApp.appContext).load(file.getAbsolutePath()).error(R.drawable.ib);
                    } else if (ArraysKt.contains(FileTypes.videos, FilesKt.getExtension(file).toLowerCase())) {
                        request = Glide.with(MyApp.appContext).load(file.getAbsolutePath()).error(R.drawable.i9);
                    } else {
                        request = Glide.with(MyApp.appContext).load(R.drawable.ia);
                    }
                }

                // Starting a Glide request into the recycled ImageView replaces any request still
                // pending for that view's previous row.
                request.into(((FileViewHolder) holder).fileIcon);
                // The listener captures this bind's position and file; because updateList redraws
                // every row, these are captured again whenever the list changes.
                holder.itemView.setOnClickListener(new FileClickListener(file, this, position, holder));
                break;
            }
            case "DIRECTORY": {
                ArrayList<File> dirs = this.dirList;
                if (dirs == null) {
                    return;
                }

                File f = dirs.get(position);
                ((DirViewHolder) holder).dirName.setText(f.getName());
                // the last entry of the path is drawn in a different colour
                if (position != dirList.size() - 1) {
                    ((DirViewHolder) holder).dirName.setTextColor(MyApp.appContext.getResources().getColor(R.color.c3));
                } else {
                    ((DirViewHolder) holder).dirName.setTextColor(MyApp.appContext.getResources().getColor(R.color.gj));
                }

                // Directory rows report clicks through the same listener interface as file rows.
                holder.itemView.setOnClickListener(new DirClickListener(f, this, position, holder));
                break;
            }

        }


    }


    /**
     * Called with the position captured at bind time and the file shown in that row.
     */
    public interface OnFileItemClickListener {
        void onItemClick(int position, File file);
    }

    /**
     * Keeps direct references to the file row's name, time, icon and arrow views, taken from its
     * binding.
     */
    public final class FileViewHolder extends RecyclerView.ViewHolder {

        public final TextView fileName;
        public final TextView lastTime;
        public final ImageView fileIcon;
        public final ImageView nextIcon;

        public FileViewHolder(@NonNull ItemRvFileBinding binding) {
            super(binding.getRoot());
            this.fileIcon = binding.iconImage;
            this.fileName = binding.nameText;
            this.nextIcon = binding.nextImage;
            this.lastTime = binding.timeText;

        }
    }

    /**
     * A directory row needs only its name view.
     */
    public final class DirViewHolder extends RecyclerView.ViewHolder {
        public final TextView dirName;

        public DirViewHolder(@NonNull ItemRvDirBinding binding) {
            super(binding.getRoot());
            this.dirName = binding.nameText;

        }
    }

}
