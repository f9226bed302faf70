/*
 * Concrete holder type that inherits SparseArrayViewHolder unchanged and serves as the list
 * adapters' holder type.
 */
package com.renneren.gotiananmen.common.base;

import android.view.View;

public class ItemViewHolder extends BaseRecyclerViewAdapter.SparseArrayViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
