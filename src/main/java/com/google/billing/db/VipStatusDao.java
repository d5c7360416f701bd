/*
 * Room queries for the VipStatus table: read every row, clear them all, or add one.
 */
package com.google.billing.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.talvalia.VipStatus;

import java.util.List;

@Dao
public interface VipStatusDao {
    @Query("SELECT * FROM VipStatus")
    List<VipStatus> getVipStatuses();

    @Query("DELETE FROM VipStatus")
    void deleteAllVipStatus();

    @Insert
    void insertVipStatus(VipStatus vipStatus);
}
