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

/**
 * Single-choice list of PremiumBean plans. selectedPosition is the chosen row and starts at 0 as
 * an int field default, so the first row is selected until a click changes it.
 */
public final class RvPremiumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<PremiumBean> premiumList;

    public Context context;

    public PremiumItemListener listener;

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
            View checkBoxBig = item.checkBoxBig;
            this.bigCheckBox = checkBoxBig;
            CheckBox checkBox = item.checkBox;
            this.checkBox = checkBox;
            TextView timeTv = item.timeTv;
            this.timeText = timeTv;
            TextView tvPrice = item.tvPrice;
            this.priceText = tvPrice;
            TextView tvThenPrice = item.tvThenPrice;
            this.thenPriceText = tvThenPrice;
            Group selectedView = item.selectedView;
            this.selectedGroup = selectedView;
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
        Object obj = premiumList.get(position);
        PremiumBean premiumBean = (PremiumBean) obj;
        viewHolder.timeText.setText(premiumBean.time);
        viewHolder.priceText.setText(premiumBean.price);
        TextView textView = viewHolder.thenPriceText;
        StringBuilder sb = new StringBuilder();
        Context context = this.context;
        // Builds R.string.in, a space, the price, "/" and a suffix. Row 0 uses R.string.f4 and
        // every other row uses R.string.iz, so this text depends on list order.
        sb.append(context.getString(R.string.in)).append(" ").append(premiumBean.price).append("/");
        sb.append(position == 0 ? context.getString(R.string.f4) : context.getString(R.string.iz));
        textView.setText(sb.toString());
        int i = this.selectedPosition;
        // A negative selectedPosition selects no row. Only the matching row shows selectedGroup,
        // and that row hides the plain price.
        if (i < 0 || i != position) {
            // Every branch sets all four views because holders are recycled. Leaving one out would
            // carry a previous row's checked state over. 8 is View.GONE and 0 is View.VISIBLE.
            viewHolder.bigCheckBox.setSelected(false);
            viewHolder.checkBox.setChecked(false);
            viewHolder.selectedGroup.setVisibility(8);
            viewHolder.priceText.setVisibility(0);
        } else {
            viewHolder.bigCheckBox.setSelected(true);
            viewHolder.checkBox.setChecked(true);
            viewHolder.selectedGroup.setVisibility(0);
            viewHolder.priceText.setVisibility(8);
        }
        // selectedPosition is set before notifyDataSetChanged so the full rebind sees the new
        // choice and unchecks the old row. The big tap area and the checkbox behave the same.
        viewHolder.bigCheckBox.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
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
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.bu, parent, false);
        // i tracks the id looked up last, so a missing view is named in the exception below.
        int i = R.id.d3;
        CheckBox checkBox = (CheckBox) inflate.findViewById(i);
        if (checkBox != null) {
            i = R.id.d4;
            View findViewById = inflate.findViewById(i);
            if (findViewById != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                i = R.id.qw;
                Group group = (Group) inflate.findViewById(i);
                if (group != null) {
                    i = R.id.sz;
                    TextView textView = (TextView) inflate.findViewById(i);
                    if (textView != null) {
                        i = R.id.us;
                        TextView textView2 = (TextView) inflate.findViewById(i);
                        if (textView2 != null) {
                            i = R.id.v7;
                            TextView textView3 = (TextView) inflate.findViewById(i);
                            if (textView3 != null) {
                                i = R.id.vc;
                                TextView textView4 = (TextView) inflate.findViewById(i);
                                if (textView4 != null) {
                                    // The root ConstraintLayout fills two of the binding's
                                    // constructor arguments.
                                    ItemRvPremiumBinding itemRvPremiumBinding = new ItemRvPremiumBinding(constraintLayout, checkBox, findViewById, constraintLayout, group, textView, textView2, textView3, textView4);
                                    return new ViewHolder(itemRvPremiumBinding);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    public interface PremiumItemListener {
        void onItemClick(int position, PremiumBean premiumBean);
    }
}
