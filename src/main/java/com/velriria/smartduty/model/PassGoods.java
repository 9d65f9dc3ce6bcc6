/*
 * Serializable pair of a goods name and a count, set by the constructor and changeable through
 * setters.
 */
package com.velriria.smartduty.model;

import java.io.Serializable;

public class PassGoods implements Serializable {
    private String passGoodsName;
    /**
     * The count has no range check, so zero or negative values are stored as given.
     */
    private int passGoodsCount;

    public PassGoods(String passGoodsName, int passGoodsCount) {
        this.passGoodsName = passGoodsName;
        this.passGoodsCount = passGoodsCount;
    }

    public String getPassGoodsName() {
        return passGoodsName;
    }

    public void setPassGoodsName(String passGoodsName) {
        this.passGoodsName = passGoodsName;
    }

    public int getPassGoodsCount() {
        return passGoodsCount;
    }

    public void setPassGoodsCount(int passGoodsCount) {
        this.passGoodsCount = passGoodsCount;
    }
}
