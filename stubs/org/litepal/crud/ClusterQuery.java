/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery: select(...) and where(...) chained into
 * find(Class). The where clause keeps its ? marks; its arguments go to SQLite as parameters.
 */
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {
    private String[] columns;
    private String where;
    private String[] args;

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        if (conditions.length > 0) {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, where, args);
    }
}
