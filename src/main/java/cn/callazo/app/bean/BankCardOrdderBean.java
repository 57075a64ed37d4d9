/*
 * Holds one bank card record and exposes it read-only. With no setters or constructor, the fields
 * are filled reflectively, so renaming a field stops the matching response key from being read.
 */
package cn.callazo.app.bean;

/**
 * 银行卡（查询银行卡接口返回的一项，Gson 按字段名解析）
 */
public class BankCardOrdderBean {

	private String bankCode;// 银行编码
	/**
	 * Kept as a String, so leading zeros and long card numbers survive unchanged.
	 */
	private String bankCardNum;// 卡号
	private String bankName;// 银行名称
	private String areaCode;// 开卡地区（市）编码
	private String areaName;// 开卡地区（市）名称
	private String provCode;// 开卡省份编码
	private String provName;// 开卡省份名称
	private String userName;// 持卡人
	private String branchName;// 开户支行

	public String getBankCode() {
		return bankCode;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getProvCode() {
		return provCode;
	}

	public String getProvName() {
		return provName;
	}

	public String getUserName() {
		return userName;
	}

	public String getBranchName() {
		return branchName;
	}

}
