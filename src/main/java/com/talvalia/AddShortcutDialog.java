package com.talvalia;

import android.app.Activity;
import android.text.TextUtils;

import androidx.cardview.widget.CardView;

import com.talvalia.android.R;
import com.talvalia.android.databinding.DialogAddShortcutBinding;
import com.talvalia.android.db.data.ShortcutDB;

/**
 * The add-shortcut dialog (layout b1): a name and an address. Add saves a site shortcut (type 1)
 * when both are given and the address is a web address (https:// is put in front when it has no
 * scheme); cancel, back and a tap outside close it. Closing hands over to the DismissHandler.
 */
public final class AddShortcutDialog extends CustomDialog {
    public final DialogAddShortcutBinding binding;

    public AddShortcutDialog(Activity activity, CustomDialog.Builder builder, DismissHandler dismissHandler) {
        super(builder);
        CardView root = (CardView) builder.contentView;
        binding = new DialogAddShortcutBinding(root, root.findViewById(R.id.shortcut_name), root.findViewById(R.id.shortcut_url),
            root.findViewById(R.id.shortcut_add), root.findViewById(R.id.shortcut_cancel));
        setOnDismissListener(dismissHandler);
        binding.negativeText.setOnClickListener(v -> dismiss());
        binding.positiveText.setOnClickListener(v -> {
            String name = binding.nameInput.getText().toString().trim();
            String url = binding.urlInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                binding.nameInput.setError(activity.getString(R.string.web_shortcut_need_name));
            } else if (!CommonUtils.isUrl(url)) {
                binding.urlInput.setError(activity.getString(R.string.web_shortcut_need_url));
            } else {
                new ShortcutDB(1, name, url.matches("(?i)^[a-z]+://.*") ? url : "https://" + url).save();
                dismiss();
            }
        });
    }
}
