/*
 * Holds one of the user's coupons, built from a JSON object by parse. The no-argument constructor
 * sets empty strings, zeros and not expired.
 */
package com.telralor.game.user;

import org.json.JSONObject;

import com.telralor.game.util.JsonUtil;

public class CouponInfo {
    public String id;
    public String title;
    public boolean expired;
    public String startDate;
    public String endDate;
    public int type;
    public float discount;
    public float minBuyAmount;
    public String game;
    public String sellerUuid;
    public int claimCount;
    public String useDate;
    public String useCondition;

    public CouponInfo() {
        this.id = "";
        this.title = "";
        this.expired = false;
        this.startDate = "";
        this.endDate = "";
        this.type = 0;
        this.discount = 0.00f;
        this.minBuyAmount = 0.00f;
        this.game = "";
        this.sellerUuid = "";
        this.claimCount = 0;
        this.useDate = "";
        this.useCondition = "";
    }

    /**
     * Returns null when user_coupon_id is absent, so such an item yields no coupon at all.
     * isexpire marks the coupon expired for any non-zero value and not expired when the key is
     * missing. All other fields are read with JsonUtil's get methods, so those methods decide what
     * a missing key produces.
     */
    public static CouponInfo parse(JSONObject item) {
        String couponId = JsonUtil.optString(item, "user_coupon_id", null);
        if (couponId == null) {
            return null;
        }

        CouponInfo coupon = new CouponInfo();

        coupon.id = couponId;
        coupon.title = JsonUtil.getString(item, "title");
        coupon.expired = JsonUtil.optInt(item, "isexpire", 0) != 0;

        coupon.startDate = JsonUtil.getString(item, "start_date");
        coupon.endDate = JsonUtil.getString(item, "end_date");
        coupon.type = JsonUtil.getInt(item, "type");
        coupon.discount = JsonUtil.getFloat(item, "discount");
        coupon.minBuyAmount = JsonUtil.getFloat(item, "min_buy_amount");
        coupon.game = JsonUtil.getString(item, "game");
        coupon.sellerUuid = JsonUtil.getString(item, "seller_uuid");
        coupon.claimCount = JsonUtil.getInt(item, "claim");
        coupon.useDate = JsonUtil.getString(item, "use_date");
        coupon.useCondition = JsonUtil.getString(item, "use_condition");

        return coupon;
    }
}
