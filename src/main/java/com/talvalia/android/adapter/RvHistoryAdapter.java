/*
 * Shows history entries in a RecyclerView, one row per HistoryDB: title, URL, an avatar letter
 * taken from the URL's host, and a favicon loaded with Glide. onCreateViewHolder inflates the row
 * layout, checks that each required child exists, and wraps them in a binding and a
 * HistoryViewHolder. onBindViewHolder then fills that holder from historyList at the given
 * position. Taps on the row and on the delete icon go to the public listener, with the position
 * and the entry; callers set the listener after construction. The list is shared by reference, so
 * the caller changes it and then tells the adapter.
 */
package com.talvalia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.android.R;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ItemRvHistoryBinding;
import com.talvalia.android.db.data.HistoryDB;
import com.bumptech.glide.Glide;
import com.common.lib.view.AvatarImageView;

import java.net.URL;
import java.util.ArrayList;

public final class RvHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read on every size and bind call, so it must not be null. Any change
     * made outside must be followed by a notify call so the rows match.
     */
    public ArrayList<HistoryDB> historyList;

    public HistoryItemListener listener;

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public AvatarImageView favicon;
        public TextView titleText;
        public TextView urlText;
        public ImageView deleteButton;

        public HistoryViewHolder(ItemRvHistoryBinding itemRvHistoryBinding) {
            super(itemRvHistoryBinding.rootView);
            this.favicon = itemRvHistoryBinding.cvFavicon;
            this.titleText = itemRvHistoryBinding.tvTitle;
            this.urlText = itemRvHistoryBinding.tvUrl;
            this.deleteButton = itemRvHistoryBinding.ivDelete;
        }
    }

    public RvHistoryAdapter(ArrayList<HistoryDB> historyList) {
        this.historyList = historyList;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast holds because onCreateViewHolder only creates HistoryViewHolder instances.
            final HistoryViewHolder historyVH = (HistoryViewHolder) holder;
            final HistoryDB historyDB = historyList.get(position);
            historyVH.titleText.setText(historyDB.getTitle());
            historyVH.urlText.setText(historyDB.getUrl());
            // The avatar letter is the first character of the URL's host, so a host starting with
            // "w" gives "w". An empty host, as a file page has, gives no letter.
            String host = new URL(historyDB.getUrl()).getHost();
            historyVH.favicon.setLetter(host.isEmpty() ? "" : String.valueOf(host.charAt(0)), historyDB.getUrl());
            // Glide is bound to the application context, so the request follows the app's
            // lifecycle rather than a screen's. The favicon goes into the same view that just got
            // its letter.
            Glide.with(MyApp.appContext).load(historyDB.getFavicon()).into(historyVH.favicon);
            historyVH.itemView.setOnClickListener(v -> {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(position, historyDB);
                }
            });
            historyVH.deleteButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeleteClick(position, historyDB);
                }
            });
        } catch (Throwable thrown) {
            // A URL without a known protocol makes new URL throw MalformedURLException, which is
            // rethrown unchanged, so binding fails with that exception. The leading throw only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // missingId always holds the id looked up last. When a lookup returns null, the exception
        // names that view's resource.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bp, parent, false);
        int missingId = R.id.eb;
        AvatarImageView cvFavicon = view.findViewById(missingId);
        if (cvFavicon != null) {
            missingId = R.id.is;
            ImageView ivDelete = view.findViewById(missingId);
            if (ivDelete != null) {
                missingId = R.id.v9;
                TextView tvTitle = view.findViewById(missingId);
                if (tvTitle != null) {
                    missingId = R.id.vd;
                    TextView tvUrl = view.findViewById(missingId);
                    if (tvUrl != null) {
                        // The layout's root must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        ItemRvHistoryBinding itemRvHistoryBinding = new ItemRvHistoryBinding((ConstraintLayout) view, cvFavicon, ivDelete, tvTitle, tvUrl);
                        return new HistoryViewHolder(itemRvHistoryBinding);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    // Rethrows checked exceptions (such as MalformedURLException) unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time, and the original Throwable,
        // checked or not, is thrown as is.
        throw (T) thrown;
    }

    public interface HistoryItemListener {
        void onItemClick(int position, HistoryDB historyDB);

        void onDeleteClick(int position, HistoryDB historyDB);
    }
}
