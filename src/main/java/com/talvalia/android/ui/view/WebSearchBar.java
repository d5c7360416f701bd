/*
 * Address-and-search bar with a text input and an engine icon. The search engine is stored in
 * preferences under ENGINE_TYPE as a query URL prefix, with Google as the default. getSearchUrl
 * turns the input into a URL to open. updateEngineIcon shows the icon for an engine and saves it,
 * and the constructor calls it with the saved engine.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvalia.CommonUtils;
import com.talvalia.CoroutineUtils;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.WebSearchBarClickListener;
import com.talvalia.WebSearchBarEditorActionListener;
import com.talvalia.WebSearchBarTextWatcher;
import com.talvalia.android.R;
import com.talvalia.android.databinding.LayoutHomeSearchBarBinding;

public final class WebSearchBar extends ConstraintLayout {
    public WebSearchBarListener searchListener;

    public LayoutHomeSearchBarBinding binding;

    public Context viewContext;

    private final String getSearchUrl() {
        EditText searchInput = binding.searchInput;

        String searchStr = searchInput.getText().toString();
        String engineType = CoroutineUtils.getString(viewContext, "ENGINE_TYPE", "https://www.google.com/search?q=");
        if (!TextUtils.isEmpty(searchStr)) {
            if (CommonUtils.isUrl(searchStr)) {
                String lowerCase = searchStr.toLowerCase();
                if (!TextUtils.isEmpty(searchStr) ? !lowerCase.matches("^((https|http|ftp|rtsp|mms)?://).*") : true)
                    searchStr = Intrinsics.stringPlus("https://", searchStr);
            } else {
                searchStr = Intrinsics.stringPlus(engineType, Uri.encode(searchStr));
            }
        } else
            searchStr = "";
        return searchStr;
    }

    /**
     * Baidu, Bing and Yahoo each have their own icon; Google and any other prefix share one icon.
     * The engine is saved either way, and commit writes it synchronously.
     */
    public final void updateEngineIcon(String engineType) {
        if (!Intrinsics.areEqual(engineType, "https://www.google.com/search?q=")) {
            if (Intrinsics.areEqual(engineType, "https://www.baidu.com/s?wd="))
                binding.searchIcon.setImageResource(R.drawable.q8);
            else if (Intrinsics.areEqual(engineType, "https://www.bing.com/search?q="))
                binding.searchIcon.setImageResource(R.drawable.q9);
            else if (Intrinsics.areEqual(engineType, "https://ro.search.yahoo.com/search?p="))
                binding.searchIcon.setImageResource(R.drawable.qa);
            else
                binding.searchIcon.setImageResource(R.drawable.q_);
        } else {
            binding.searchIcon.setImageResource(R.drawable.q_);
        }
        SharedPreferences.Editor edit = CoroutineUtils.getPreferencesEditor(viewContext);
        edit.putString("ENGINE_TYPE", engineType);
        edit.commit();
    }

    /**
     * Exposes the default engine prefix and the preference key that this class uses.
     */
    public static final String getEngineGoogle() {
        return "https://www.google.com/search?q=";
    }

    public static final String getEngineTypeKey() {
        return "ENGINE_TYPE";
    }

    /**
     * Lets code outside the class reach the private getSearchUrl.
     */
    public static final String searchUrlOf(WebSearchBar bar) {
        return bar.getSearchUrl();
    }

    public final void setSearchBar(String searchStr) {
        binding.searchInput.setText(searchStr);
    }

    public final void setSearchListener(WebSearchBarListener searchListener) {
        this.searchListener = searchListener;
    }

    public WebSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ce, this);
        // Bind the layout's views, reporting the first one that is missing
        int missingViewId = R.id.qi;
        EditText searchInput = rootView.findViewById(R.id.qi);
        if (searchInput != null) {
            missingViewId = R.id.qm;
            ImageView searchIcon = rootView.findViewById(R.id.qm);
            if (searchIcon != null) {
                binding = new LayoutHomeSearchBarBinding((ConstraintLayout) rootView, searchInput, searchIcon);

                viewContext = getContext();

                binding.searchIcon.setOnClickListener((new WebSearchBarClickListener(this)));
                binding.searchInput.setOnEditorActionListener((new WebSearchBarEditorActionListener(this)));
                // Unlike the other listeners, the text watcher is given no reference to this bar.
                binding.searchInput.addTextChangedListener(new WebSearchBarTextWatcher());
                // Restores the saved engine; updateEngineIcon also writes the same value back.
                String engineType = CoroutineUtils.getString(viewContext, "ENGINE_TYPE", "https://www.google.com/search?q=");
                updateEngineIcon(engineType);
                return;
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingViewId);
        // Reached only when a lookup failed, so binding and listeners are set only when both views
        // exist.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface WebSearchBarListener {
        void onSearchSubmitted(String query);
    }
}
