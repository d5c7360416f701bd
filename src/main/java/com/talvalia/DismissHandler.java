package com.talvalia;

import android.content.DialogInterface;

import com.talvalia.android.ui.activity.WebActivity;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * When the add-shortcut dialog closes, the browser home's grid is reloaded from the table.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final WebActivity activity;

    public DismissHandler(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> new ShortcutListLoader(this).load(cont), 2, null);
    }
}
