/*
 * Lets a screen start a payment from the pay center's order JSON, and return to its caller.
 */
package com.telnetor.sdk.utils;

public interface PayInterface {

    /**
     * 根据支付中心返回的订单信息发起支付
     */
    void payment(String orderJsonString);

    /**
     * 返回调用方并关闭界面
     */
    void goBack();
}
