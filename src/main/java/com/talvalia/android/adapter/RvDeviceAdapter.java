/*
 * Lists cast devices by friendly name and service id, and highlights the device that CastManager
 * reports as connected, matched by device id. The highlight sets the selected state on the icon
 * and both texts, and shows a connect view on that row only. Row clicks and connect-view clicks go
 * to separate listener classes built with this adapter and the row position; the row click also
 * carries the device.
 */
package com.talvalia.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.CastManager;
import com.talvalia.DeviceConnectClickListener;
import com.talvalia.DeviceItemClickListener;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.android.databinding.ItemRvDeviceBinding;
import com.icastsdk.device.ConnectableDevice;

import java.util.ArrayList;

/**
 * RecyclerView Adapter for device list.
 */

public final class RvDeviceAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty rather than null, so getItemCount works before any device is added; callers
     * change the list directly and must notify the adapter themselves.
     */
    public ArrayList<ConnectableDevice> deviceList = new ArrayList<>();

    public OnDeviceActionListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(ItemRvDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;

        ConnectableDevice device = deviceList.get(position);
        holder.nameView.setText(device.getFriendlyName());
        holder.typeView.setText(device.getServiceId());

        // isConnected is checked first, so connectedDevice is only read while a connection is
        // reported; areEqual also counts two null ids as a match.
        if (CastManager.INSTANCE.isConnected() &&
                Intrinsics.areEqual(CastManager.connectedDevice.getId(), device.getId())) {
            holder.icon.setSelected(true);
            holder.connectView.setVisibility(View.VISIBLE);
            holder.nameView.setSelected(true);
            holder.typeView.setSelected(true);
        } else {
            // Every state is reset in this branch, because a recycled holder may still show the
            // connected look of another device.
            holder.icon.setSelected(false);
            holder.connectView.setVisibility(View.GONE);
            holder.nameView.setSelected(false);
            holder.typeView.setSelected(false);
        }
        holder.itemView.setOnClickListener(new DeviceItemClickListener(this, device, position));
        // The connect view is visible only on the connected row, so only that row can receive this
        // click.
        holder.connectView.setOnClickListener(new DeviceConnectClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    public interface OnDeviceActionListener {
        void onDeviceAction(int pos, boolean isConnected, ConnectableDevice device);
    }

    /**
     * Holds the device row's icon, connect, name and type views, taken from its binding.
     */
    public final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView connectView;
        public final TextView nameView;
        public final TextView typeView;
         public DeviceViewHolder(@NonNull ItemRvDeviceBinding binding) {
            super(binding.getRoot());
             this.icon = binding.ivIcon;
             this.connectView = binding.tvConnect;
             this.nameView = binding.tvDeviceName;
             this.typeView = binding.tvDeviceType;
        }
    }


}
