// Stand-in for LitePal's org.litepal.crud.ClusterQuery: a query built by DataSupport.order(...).
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String orderBy;

    ClusterQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    /** Every row of the model's table, as new model objects, in the given order. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.findAll(modelClass, orderBy);
    }
}
