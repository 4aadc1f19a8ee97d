/*
 * Serializable pair of one coupon and one product info object; both start null and are stored by
 * reference. Coupon is itself Serializable, so this object serializes when its product info can
 * too.
 */
package com.jalrovex.data;

import java.io.Serializable;

/**
 * 新用户注册引导实体
 */
final public class RegisterGuideData implements Serializable {
    private PayCouponData.Coupon liquan;
    private ProductInfo products;

    public PayCouponData.Coupon getLiquan() {
        return liquan;
    }

    public void setLiquan(PayCouponData.Coupon liquan) {
        this.liquan = liquan;
    }

    public ProductInfo getProducts() {
        return products;
    }

    public void setProducts(ProductInfo products) {
        this.products = products;
    }

    @Override
    public String toString() {
        return "RegisterGuideData{" +
                "mLiquan=" + liquan +
                ", mProducts=" + products +
                '}';
    }
}
