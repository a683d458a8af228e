// Stand-in for LitePal's query object (org.litepal), written for this project from its callers.
package org.litepal.crud;

import java.util.List;

/**
 * Built by DataSupport.where(conditions); order and limit go into the SELECT as they are given.
 */
public class ClusterQuery {

    private final String[] conditions;
    private String orderBy;
    private String limit;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * e.g. "id desc".
     */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return DataSupport.query(modelClass, conditions, orderBy, limit, isEager);
    }
}
