package com.talvalia;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The subscription that makes the user premium (Room table of LocalBillingDb; one row at most).
 */
@Entity
public final class VipStatus {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String sku;
    public String purchaseToken;
    public String type;

    public static VipStatus from(Purchase purchase, AugmentedSkuDetails details) {
        VipStatus status = new VipStatus();
        status.sku = purchase.getSku();
        status.purchaseToken = purchase.getPurchaseToken();
        status.type = details == null ? null : details.type;
        return status;
    }

    @Override
    public String toString() {
        return "VipStatus{sku=" + sku + ", type=" + type + "}";
    }
}
