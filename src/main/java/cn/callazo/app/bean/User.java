/*
 * Serializable record of the logged-in user. StoreService stores it as Gson JSON in
 * SharedPreferences and reads it back the same way, so field names act as stored keys: renaming
 * one makes a previously saved user load with that field null. Setters let callers change a loaded
 * copy, but nothing is persisted until saveUserInfo runs again.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * 登录用户（登录接口 data，由 Gson 解析）
 */
public class User implements Serializable {

	/** 用户编号（身份证号） */
	private String userId;
	/** 姓名 */
	private String userName;
	/** 手机号 */
	private String phone;
	/** 登录令牌 */
	private String token;
	/** 头像文件编号 */
	private String headId;
	/** 推荐码 */
	private String recommendNum;
	/** 是否绑定机构 N8701是 N8702否 */
	private String isBindingInst;
	/** 所属机构号 */
	private String belongInstCode;
	/** 绑定机构号 */
	private String instCode;
	/** 绑定机构名称 */
	private String instName;
	/** 绑定机构地址 */
	private String instAddr;

	/**
	 * Reads back exactly what parsing or setUserId stored; no format check is made on the value.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Sent together with userId on requests such as AppClient.addBankCard. When a response reports
	 * code -1, callers clear the stored user and ask for a new login.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public String getRecommendNum() {
		return recommendNum;
	}

	public void setRecommendNum(String recommendNum) {
		this.recommendNum = recommendNum;
	}

	public String getIsBindingInst() {
		return isBindingInst;
	}

	public void setIsBindingInst(String isBindingInst) {
		this.isBindingInst = isBindingInst;
	}

	public String getBelongInstCode() {
		return belongInstCode;
	}

	public void setBelongInstCode(String belongInstCode) {
		this.belongInstCode = belongInstCode;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getInstAddr() {
		return instAddr;
	}

	public void setInstAddr(String instAddr) {
		this.instAddr = instAddr;
	}

}
