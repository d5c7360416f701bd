/*
 * Part of the LitePal replacement (see org/litepal/LitePal.java): the base of the stored models.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** The row id, 0 until the object is saved. */
    private long id;

    public boolean save() {
        return LitePal.store(this);
    }

    public int delete() {
        return LitePal.remove(this);
    }
}
