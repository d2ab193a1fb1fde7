/*
 * Turns JSON response text from the server into WeChat or Alipay signing orders, AgentsInfo and
 * OfferInfo, or pulls out just res_code or res_msg, using org.json. Each method parses its own
 * JSONObject and shares no state with the others. The order and agent parsers return null when the
 * input is null or when any required key is missing, since getString and getJSONObject throw
 * JSONException. The res_code and res_msg helpers return null on failure, and getOfferInfo returns
 * an OfferInfo rather than null.
 */
package com.telnetor.sdk.utils;

import com.telnetor.sdk.order.AgentsInfo;
import com.telnetor.sdk.order.AlipaySignOrder;
import com.telnetor.sdk.order.OfferInfo;
import com.telnetor.sdk.order.WeChatSignOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON返回数据
 * 
 */
public class JSONUtils {
	
	/**
	 * 解析微信订单返回数据
	 */
	public static WeChatSignOrder getWeChatSignOrder(String paramJson) {
		if (paramJson == null) return null;
		WeChatSignOrder weChatSignOrder = new WeChatSignOrder();
		try {
			// Needs res_code, res_msg, an appinfo object with all seven signing fields, and an
			// orderinfo object with payid. If any is absent, the half-filled order is dropped and
			// null is returned.
			JSONObject object = new JSONObject(paramJson);
			// 处理返回码和返回描述
			weChatSignOrder.setResCode(object.getString("res_code"));
			weChatSignOrder.setResMsg(object.getString("res_msg"));
			// 微信支付数据
			JSONObject appInfoObject = object.getJSONObject("appinfo");
			// 获取微信支付的数据详情
			weChatSignOrder.setSign(appInfoObject.getString("sign"));
			weChatSignOrder.setAppId(appInfoObject.getString("appid"));
			weChatSignOrder.setNoncestr(appInfoObject.getString("noncestr"));
			weChatSignOrder.setPrePayId(appInfoObject.getString("prepayid"));
			weChatSignOrder.setSignPackage(appInfoObject.getString("package"));
			weChatSignOrder.setPartnerId(appInfoObject.getString("partnerid"));
			weChatSignOrder.setTimeStamp(appInfoObject.getString("timestamp"));
			// 获取订单信息
			JSONObject orderInfoObject = object.getJSONObject("orderinfo");
			weChatSignOrder.setPayId(orderInfoObject.getString("payid"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return weChatSignOrder;
	}

	/**
	 * 解析支付宝返回数据
	 */
	public static AlipaySignOrder getAlipaySignOrder(String paramJson) {
		if (paramJson == null) return null;
		AlipaySignOrder alipaySignOrder = new AlipaySignOrder();
		try {
			// Needs res_code, res_msg, thirteen appinfo keys and orderinfo.payid; any missing one
			// makes the method return null.
			JSONObject object = new JSONObject(paramJson);
			// 处理返回码和返回描述
			alipaySignOrder.setResCode(object.getString("res_code"));
			alipaySignOrder.setResMsg(object.getString("res_msg"));
			// 支付宝支付数据
			JSONObject appInfoObject = object.getJSONObject("appinfo");
			// 获取支付宝支付数据详情
			alipaySignOrder.setSign(appInfoObject.getString("sign"));
			alipaySignOrder.setBody(appInfoObject.getString("body"));
			alipaySignOrder.setItBPay(appInfoObject.getString("it_b_pay"));
			alipaySignOrder.setPartner(appInfoObject.getString("partner"));
			alipaySignOrder.setService(appInfoObject.getString("service"));
			alipaySignOrder.setSubject(appInfoObject.getString("subject"));
			alipaySignOrder.setSignType(appInfoObject.getString("sign_type"));
			alipaySignOrder.setTotalFee(appInfoObject.getString("total_fee"));
			alipaySignOrder.setSellerId(appInfoObject.getString("seller_id"));
			alipaySignOrder.setNotifyUrl(appInfoObject.getString("notify_url"));
			alipaySignOrder.setOutTradeNo(appInfoObject.getString("out_trade_no"));
			alipaySignOrder.setPaymentType(appInfoObject.getString("payment_type"));
			alipaySignOrder.setInputCharset(appInfoObject.getString("_input_charset"));
			// 以下字段可选
			if(appInfoObject.has("show_url")){
				// 需要显示的网址
				alipaySignOrder.setShowUrl(appInfoObject.getString("show_url"));
			}
			// has() is checked first, so an absent key leaves the field unset instead of throwing
			// and discarding the whole order.
			if(appInfoObject.has("app_id")){
				alipaySignOrder.setAppId(appInfoObject.getString("app_id"));
			}
			if(appInfoObject.has("appenv")){
				alipaySignOrder.setAppEnv(appInfoObject.getString("appenv"));
			}
			// 获取订单信息
			JSONObject orderInfoObject = object.getJSONObject("orderinfo");
			alipaySignOrder.setPayId(orderInfoObject.getString("payid"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return alipaySignOrder;
	}
	
	/**
	 * 获取返回码
	 */
	public static String getResCode(String paramJson) {
        String resCode = null;
        try {
			// A parse failure or a missing key is only printed and leaves resCode null, so callers
			// cannot tell the two apart.
			JSONObject object = new JSONObject(paramJson);
			resCode = object.getString("res_code");
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return resCode;
	}
	
	/**
	 * 获取返回描述
	 */
	public static String getResMsg(String paramJson) {
        String resMsg = null;
        try {
			// Same handling as getResCode: any JSONException yields null.
			JSONObject object = new JSONObject(paramJson);
			resMsg = object.getString("res_msg");
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return resMsg;
	}

	/**
	 * 解析代理商相关数据
	 */
    public static AgentsInfo getAgentsInfo(String paramJson) {
        if (paramJson == null) return null;
        AgentsInfo agentsInfo = new AgentsInfo();
        try {
			JSONObject object = new JSONObject(paramJson);
			// 解析代理商数据
			JSONObject proxyInfoObject = object.getJSONObject("proxyinfo");
			agentsInfo.setTel(proxyInfoObject.getString("tel"));
			agentsInfo.setMobile(proxyInfoObject.getString("mobile"));
			agentsInfo.setLinkMan(proxyInfoObject.getString("linkman"));
			agentsInfo.setProxyName(proxyInfoObject.getString("proxyname"));
			// 解析返回码和返回描述
			agentsInfo.setResCode(object.getString("res_code"));
			agentsInfo.setResMsg(object.getString("res_msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return agentsInfo;
	}

    /**
     * 解析优惠券兑换信息
     * @param paramJson
     * @return
     */
    public static OfferInfo getOfferInfo(final String paramJson){
        // Created before the null check so callers never get null from this method: null input
        // yields an empty OfferInfo. A JSONException after data is set still returns that data;
        // one earlier returns the object as created.
        OfferInfo offerInfo = new OfferInfo();
        if (paramJson == null) return offerInfo;
        try {
            JSONObject object = new JSONObject(paramJson);
            offerInfo.setData(object.getString("data"));
            // 有赠送金额时才设置
            if(object.has("giftMoney")){
                offerInfo.setGiftMoney(object.getString("giftMoney"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offerInfo;
    }

}
