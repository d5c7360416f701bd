/*
 * Lists PremiumBean items with a single selected row, whose position is kept in selectedPosition.
 * Each bind writes the time and price, builds a second price line from string resources, and draws
 * the row checked or unchecked by comparing its position with selectedPosition. Tapping either the
 * large check area or the check box stores that position and redraws every row through
 * notifyDataSetChanged, which clears the old choice, then tells the listener. onCreateViewHolder
 * inflates the row layout and requires seven child views before it builds the binding and the
 * ViewHolder.
 */
package com.talvalia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.PremiumBean;
import com.talvalia.android.R;
import com.talvalia.android.databinding.ItemRvPremiumBinding;

import java.util.ArrayList;

public final class RvPremiumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PremiumBean> premiumList;

    /**
     * Used in the shown code only to read string resources for the second price line.
     */
    public Context context;

    public PremiumItemListener listener;

    /**
     * As an int field this starts at 0, so the first row is drawn selected until a tap or the
     * caller changes it. A negative value selects no row.
     */
    public int selectedPosition;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public View bigCheckBox;
        public CheckBox checkBox;
        public TextView timeText;
        public TextView priceText;
        public TextView thenPriceText;
        public Group selectedGroup;

        public ViewHolder(ItemRvPremiumBinding item) {
            super(item.rootView);
            this.bigCheckBox = item.checkBoxBig;
            this.checkBox = item.checkBox;
            this.timeText = item.timeTv;
            this.priceText = item.tvPrice;
            this.thenPriceText = item.tvThenPrice;
            this.selectedGroup = item.selectedView;
        }
    }

    public RvPremiumAdapter(Context context, ArrayList<PremiumBean> premiumBeanList) {
        this.context = context;
        this.premiumList = premiumBeanList;
    }

    @Override
    public int getItemCount() {
        return premiumList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PremiumBean premiumBean = premiumList.get(position);
        viewHolder.timeText.setText(premiumBean.time);
        viewHolder.priceText.setText(premiumBean.price);
        TextView textView = viewHolder.thenPriceText;
        StringBuilder sb = new StringBuilder();
        Context context = this.context;
        // For price "4.99" at position 0, the text is the R.string.in text, a space, "4.99/", then
        // the R.string.f4 text. Any other position ends with the R.string.iz text instead.
        sb.append(context.getString(R.string.in)).append(" ").append(premiumBean.price).append("/");
        sb.append(position == 0 ? context.getString(R.string.f4) : context.getString(R.string.iz));
        textView.setText(sb.toString());
        int selected = this.selectedPosition;
        // Only the row whose position equals selectedPosition is drawn checked, with the selected
        // group shown and the plain price hidden.
        if (selected < 0 || selected != position) {
            // Every branch sets all four views because holders are recycled. Leaving one out would
            // carry a previous row's checked state over.
            viewHolder.bigCheckBox.setSelected(false);
            viewHolder.checkBox.setChecked(false);
            viewHolder.selectedGroup.setVisibility(View.GONE);
            viewHolder.priceText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bigCheckBox.setSelected(true);
            viewHolder.checkBox.setChecked(true);
            viewHolder.selectedGroup.setVisibility(View.VISIBLE);
            viewHolder.priceText.setVisibility(View.GONE);
        }
        // Both click targets run the same steps. selectedPosition is set before
        // notifyDataSetChanged so the redraw sees the new choice, and the listener is told only
        // after that.
        viewHolder.bigCheckBox.setOnClickListener(v -> {
            selectedPosition = position;
            // A full refresh is needed because the previously selected row, wherever it sits, must
            // be rebound as unchecked.
            notifyDataSetChanged();
            if (listener != null) {
                // The item is read again from premiumList at tap time, using the position captured
                // when the row was bound.
                listener.onItemClick(position, premiumList.get(position));
            }
        });
        viewHolder.checkBox.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(position, premiumList.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bu, parent, false);
        // missingId tracks the id looked up last, so a missing view is named in the exception
        // below.
        int missingId = R.id.d3;
        CheckBox checkBox = view.findViewById(missingId);
        if (checkBox != null) {
            missingId = R.id.d4;
            View checkBoxBig = view.findViewById(missingId);
            if (checkBoxBig != null) {
                // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                missingId = R.id.qw;
                Group selectedView = view.findViewById(missingId);
                if (selectedView != null) {
                    missingId = R.id.sz;
                    TextView timeTv = view.findViewById(missingId);
                    if (timeTv != null) {
                        missingId = R.id.us;
                        TextView tvPrice = view.findViewById(missingId);
                        if (tvPrice != null) {
                            missingId = R.id.v7;
                            TextView tvThenPrice = view.findViewById(missingId);
                            if (tvThenPrice != null) {
                                missingId = R.id.vc;
                                TextView tvTag = view.findViewById(missingId);
                                if (tvTag != null) {
                                    ItemRvPremiumBinding itemRvPremiumBinding = new ItemRvPremiumBinding(constraintLayout, checkBox, checkBoxBig, constraintLayout, selectedView, timeTv, tvPrice, tvThenPrice, tvTag);
                                    return new ViewHolder(itemRvPremiumBinding);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public interface PremiumItemListener {
        void onItemClick(int position, PremiumBean premiumBean);
    }
}
