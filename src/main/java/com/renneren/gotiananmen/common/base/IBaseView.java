package com.renneren.gotiananmen.common.base;

public interface IBaseView {

    /**
     * Get network data
     */
    void getNetData();
}
