/*
 * Part of the LitePal replacement (see LitePal.java): a query built by LitePal.where / limit.
 */
package org.litepal;

import java.util.List;

public final class FluentQuery {
    private final String where;
    private final String[] args;
    private String order;
    private String limit;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, where, args, order, limit);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = LitePal.query(modelClass, where, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
