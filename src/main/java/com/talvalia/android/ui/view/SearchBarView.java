/*
 * Search field built from an inflated layout with a text input, a search icon and a clear icon.
 * The constructor binds the three views into a LayoutSearchBarBinding and attaches click,
 * editor-action, focus-change and text-change listeners, each given a reference to this view.
 * Callers receive events by registering a SearchBarListener through setSearchListener.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvalia.SearchBarClickListener;
import com.talvalia.SearchBarEditorActionListener;
import com.talvalia.SearchBarFocusListener;
import com.talvalia.SearchBarTextWatcher;
import com.talvalia.android.R;
import com.talvalia.android.databinding.LayoutSearchBarBinding;

public final class SearchBarView extends ConstraintLayout {
    public SearchBarListener searchListener;

    public LayoutSearchBarBinding binding;

    public Context viewContext;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cj, this);
        // Bind the layout's views, reporting the first one that is missing
        int missingViewId = R.id.fi;
        EditText searchInput = rootView.findViewById(R.id.fi);
        if (searchInput != null) {
            missingViewId = R.id.ij;
            ImageView searchIcon = rootView.findViewById(R.id.ij);
            if (searchIcon != null) {
                missingViewId = R.id.io;
                ImageView clearIcon = rootView.findViewById(R.id.io);
                if (clearIcon != null) {
                    binding = new LayoutSearchBarBinding((ConstraintLayout) rootView, searchInput, clearIcon,
                            searchIcon);

                    viewContext = getContext();

                    // The same listener class serves both icons, created with 0 for the search
                    // icon and 1 for the clear icon.
                    binding.searchIcon.setOnClickListener(new SearchBarClickListener(0, this));
                    binding.clearIcon.setOnClickListener(new SearchBarClickListener(1, this));
                    binding.searchInput.setOnEditorActionListener(new SearchBarEditorActionListener(this));
                    binding.searchInput.setOnFocusChangeListener(new SearchBarFocusListener(this));

                    binding.searchInput.addTextChangedListener(new SearchBarTextWatcher(this));
                    return;
                }
            }
        }
        // This is reached only when a lookup returned null, so the binding and listeners are set
        // only when all three views exist.
        String resourceName = rootView.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The field stays null until this is called.
     */
    public final void setSearchListener(SearchBarListener searchListener) {
        this.searchListener = searchListener;
    }

    public final void setText(String text) {
        // The text watcher added in the constructor also sees text set through this method.
        binding.searchInput.setText(text);
    }

    public interface SearchBarListener {
        void onSearchSubmitted(String query);

        void onClearClicked();

        void afterTextChanged(Editable editable);
    }
}
