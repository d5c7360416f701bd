/*
 * List of channel items whose Object overloads first check the type. A null or a value of another
 * type gives false or -1, or is not removed, even if a null is stored in the list. Item-typed
 * arguments go to the typed overloads, which defer to ArrayList. remove(int) and size() pass
 * through removeAt and getSize to the same ArrayList behaviour.
 */
package com.talvalia.android.bean.iptv;

import java.util.ArrayList;

public final class IPTVJson extends ArrayList<IPTVJsonItem> {
    public boolean contains(IPTVJsonItem iPTVJsonItem) {
        return super.contains(iPTVJsonItem);
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof IPTVJsonItem)) {
            return false;
        }
        return contains((IPTVJsonItem) obj);
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(IPTVJsonItem iPTVJsonItem) {
        return super.indexOf(iPTVJsonItem);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof IPTVJsonItem)) {
            return -1;
        }
        return indexOf((IPTVJsonItem) obj);
    }

    public int lastIndexOf(IPTVJsonItem iPTVJsonItem) {
        return super.lastIndexOf(iPTVJsonItem);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof IPTVJsonItem)) {
            return -1;
        }
        return lastIndexOf((IPTVJsonItem) obj);
    }

    @Override
    public final IPTVJsonItem remove(int i) {
        // Index removal goes through removeAt, so the typed and the index overloads stay distinct
        // when called with an item.
        return removeAt(i);
    }

    public boolean remove(IPTVJsonItem iPTVJsonItem) {
        return super.remove(iPTVJsonItem);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof IPTVJsonItem)) {
            return false;
        }
        return remove((IPTVJsonItem) obj);
    }

    public IPTVJsonItem removeAt(int i) {
        return super.remove(i);
    }

    @Override
    public final int size() {
        return getSize();
    }
}
