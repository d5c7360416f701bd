/*
 * Binds a list of stored shortcuts to one row layout and picks each row's thumbnail by the
 * shortcut's numeric type: a fixed drawable, a favicon fetched from the host of the shortcut's
 * URL, or an ad badge. A row shows its delete icon only for type 1 and only while showDelete is
 * true. Each row gets click, long-click and delete-click listeners built from this adapter, its
 * position and its shortcut, and the same type also serves as the view type.
 */
package com.talvalia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.ShortcutClickListener;
import com.talvalia.ShortcutItemClickListener;
import com.talvalia.ShortcutLongClickListener;
import com.talvalia.ViewArrayUtils;
import com.talvalia.android.R;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ItemRvShortcutBinding;
import com.talvalia.android.db.data.ShortcutDB;
import com.common.lib.view.AvatarImageView;

import java.net.URL;
import java.util.List;

/**
 * RecyclerView Adapter for shortcut list.
 */

public final class RVShortcutAdapter extends RecyclerView.Adapter {
    public List<ShortcutDB> shortcuts;
    public boolean showDelete;
    public ShortcutItemClickListener listener;
    public boolean editable;


    /**
     * For example, a mask of 2 or 3 forces editable to true whatever was passed, while 0 or 1
     * keeps the passed value; showDelete starts false and listener starts null.
     */
    public RVShortcutAdapter(List<ShortcutDB> shortcutList, boolean editable, int defaultsMask) {
        // bit 2 of the mask selects the default value (true) for editable
        boolean editableValue = (defaultsMask & 2) != 0 ? true : editable;
        this.shortcuts = shortcutList;
        this.editable = editableValue;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShortcutViewHolder(ItemRvShortcutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        try {
            ShortcutViewHolder holder = (ShortcutViewHolder) viewHolder;
            ShortcutDB shortcutDB = this.shortcuts.get(position);
            // Both are hidden first because holders are recycled across types; only the type 1 and
            // type 2 branches show them again.
            holder.deleteIcon.setVisibility(View.GONE);
            holder.adBadge.setVisibility(View.GONE);
            int type = shortcuts.get(position).getType();
            // For types outside 0 to 3 the thumbnail keeps whatever the recycled holder last
            // showed.
            switch (type) {
                case 0:
                    holder.thumb.setImageResource(R.drawable.iz);
                    break;
                case 1:
                    // charAt(0) on an empty title throws StringIndexOutOfBoundsException, which
                    // fails the bind.
                    String initial = String.valueOf(shortcutDB.getTitle().charAt(0));
                    holder.thumb.setText(initial, shortcutDB.getTitle());
                    // Only the host of the stored URL is kept and https is always used, so a
                    // stored http URL with a port and a path becomes https on the bare host plus
                    // /favicon.ico; a URL with no known protocol makes the URL constructor throw
                    // MalformedURLException.
                    String imgUrl = "https://" + (new URL(shortcutDB.getUrl())).getHost() + "/favicon.ico";
                    Glide.with(MyApp.appContext).load(imgUrl).into(holder.thumb);
                    if (showDelete) {
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    holder.adBadge.setVisibility(View.VISIBLE);
                    // Only a type 2 shortcut with exactly this title gets its own drawable; other
                    // type 2 rows keep the holder's earlier thumbnail.
                    if (Intrinsics.areEqual(shortcutDB.getTitle(), "FBDownloader")) {
                        holder.thumb.setImageResource(R.drawable.q7);
                    }
                    break;
                case 3:
                    holder.thumb.setImageResource(R.drawable.hr);
                    break;
            }
            holder.title.setText(shortcutDB.getTitle());


            // The row and the delete icon use the same listener class and differ only in the first
            // argument: 0 for the row, 1 for the delete icon.
            holder.itemView.setOnClickListener(new ShortcutClickListener(0, position, this, shortcutDB));
            ViewArrayUtils.addClickAnim(holder.itemView, holder.deleteIcon);
            holder.itemView.setOnLongClickListener(new ShortcutLongClickListener(this, position, shortcutDB));
            holder.deleteIcon.setOnClickListener(new ShortcutClickListener(1, position, this, shortcutDB));
        } catch (Throwable thrown) {
            // sneakyThrow itself always throws, so this throw never runs; it only shows the
            // compiler that the method ends here.
            throw sneakyThrow(thrown);
        }
    }


    @Override
    public int getItemCount() {
        // Needs a non-null list; if shortcuts is null, this line throws NullPointerException.
        return this.shortcuts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the shortcut type as the view type, RecyclerView pools holders separately for each
        // type, although onCreateViewHolder builds the same layout for every type.
        return this.shortcuts.get(position).getType();
    }

    // Rethrows a checked exception (such as a malformed URL) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Keeps the thumbnail, title, delete icon and ad badge views from the row binding.
     */
    public final class ShortcutViewHolder extends RecyclerView.ViewHolder {
        public final AvatarImageView thumb;
        public final TextView title;
        public final ImageView deleteIcon;
        public final TextView adBadge;

        public ShortcutViewHolder(@NonNull ItemRvShortcutBinding binding) {
            super(binding.getRoot());
            this.thumb = binding.avatar;
            this.title = binding.titleText;
            this.deleteIcon = binding.deleteIcon;
            this.adBadge = binding.adText;

        }
    }


}
