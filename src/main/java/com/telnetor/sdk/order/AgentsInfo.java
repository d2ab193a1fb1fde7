/*
 * Mutable holder for a response's result code and message, plus a proxy's name, contact person,
 * landline and mobile number. Every field starts as null and is read and written only through its
 * plain getter and setter, with no checks.
 */
package com.telnetor.sdk.order;

public class AgentsInfo {
	private String resCode = null;

	private String resMsg = null;

	private String proxyName = null;

	private String linkMan = null;

	private String tel = null;

	private String mobile = null;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
