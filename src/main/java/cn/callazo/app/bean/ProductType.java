/*
 * Describes one loan product: its numeric id, name, amount and term ranges, repayment type, a
 * float annual rate range, image and info addresses, and the list of attachments an applicant must
 * supply. Only productId and the two rates are numbers; the other ranges stay as text and are
 * never compared, so nothing here ensures that a lower limit is below its upper limit. Each
 * UpLoadingBean in the list carries its own uploaded results, so one product object holds the
 * whole upload state for that product.
 */
package cn.callazo.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductType  implements Serializable{

	/**
	 * Serializing a product also serializes attactList and every UpLoadingBean and
	 * UpLoadRespoonseBean inside it, all of which implement Serializable.
	 */
	private static final long serialVersionUID = -5844788802826128607L;
	
	private int productId;  //		产品Id
	private String productName; //		产品名称
	private String accountLowerLimit; //		借款金额下限
	private String accountUpperLimit; //		借款金额上限
	private String monthLowerLimit; //		借款期限下限
	private String monthUpperLimit; //		借款期限上限
	private String repayType;//			还款方式
	/**
	 * A float keeps about seven significant digits, so a rate such as 0.1f is stored as the
	 * nearest binary value. Format rates for display instead of comparing them with ==.
	 */
	private float interestRateLower; //		借款年利率下限
	private float interestRateUpper; //		借款年利率上限
	private String imageUrl; //		产品图标地址
	private String infoUrl; //		产品介绍地址
	private String monthLimit;//			借款期限类型
	/**
	 * Starts as an empty list, so a bean built with the no-argument constructor never returns null
	 * here. The full constructor and setAttactList replace it with the given reference, which may
	 * be null.
	 */
	private ArrayList<UpLoadingBean> attactList = new ArrayList<>();//	上传图片的列表

	/**
	 * Leaves productId at 0, both rates at 0.0, the list empty and every String null.
	 */
	public ProductType() {
		super();
	}
	/**
	 * The list is stored by reference, not copied, so later changes made through the caller's list
	 * also show up in this product.
	 */
	public ProductType(int productId, String productName, String accountLowerLimit, String accountUpperLimit,
			String monthLowerLimit, String monthUpperLimit, String repayType, float interestRateLower,
			float interestRateUpper, String imageUrl, String infoUrl, String monthLimit , ArrayList<UpLoadingBean> attactList) {
		super();
		this.productId = productId;
		this.productName = productName;
		this.accountLowerLimit = accountLowerLimit;
		this.accountUpperLimit = accountUpperLimit;
		this.monthLowerLimit = monthLowerLimit;
		this.monthUpperLimit = monthUpperLimit;
		this.repayType = repayType;
		this.interestRateLower = interestRateLower;
		this.interestRateUpper = interestRateUpper;
		this.imageUrl = imageUrl;
		this.infoUrl = infoUrl;
		this.monthLimit = monthLimit;
		this.attactList = attactList;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getAccountLowerLimit() {
		return accountLowerLimit;
	}
	public void setAccountLowerLimit(String accountLowerLimit) {
		this.accountLowerLimit = accountLowerLimit;
	}
	public String getAccountUpperLimit() {
		return accountUpperLimit;
	}
	public void setAccountUpperLimit(String accountUpperLimit) {
		this.accountUpperLimit = accountUpperLimit;
	}
	public String getMonthLowerLimit() {
		return monthLowerLimit;
	}
	public void setMonthLowerLimit(String monthLowerLimit) {
		this.monthLowerLimit = monthLowerLimit;
	}
	public String getMonthUpperLimit() {
		return monthUpperLimit;
	}
	public void setMonthUpperLimit(String monthUpperLimit) {
		this.monthUpperLimit = monthUpperLimit;
	}
	public String getRepayType() {
		return repayType;
	}
	public void setRepayType(String repayType) {
		this.repayType = repayType;
	}
	public float getInterestRateLower() {
		return interestRateLower;
	}
	public void setInterestRateLower(float interestRateLower) {
		this.interestRateLower = interestRateLower;
	}
	public float getInterestRateUpper() {
		return interestRateUpper;
	}
	public void setInterestRateUpper(float interestRateUpper) {
		this.interestRateUpper = interestRateUpper;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
	public String getMonthLimit() {
		return monthLimit;
	}
	public void setMonthLimit(String monthLimit) {
		this.monthLimit = monthLimit;
	}

	/**
	 * Returns the live list, so adding or removing items through it changes this product directly.
	 */
	public ArrayList<UpLoadingBean> getAttactList() {
		return attactList;
	}

	public void setAttactList(ArrayList<UpLoadingBean> attactList) {
		this.attactList = attactList;
	}

	/**
	 * The list part prints each UpLoadingBean through its own toString, which leaves out imgUrls,
	 * so uploaded results do not appear in this text.
	 */
	@Override
	public String toString() {
		return "ProductType [productId=" + productId + ", productName=" + productName + ", accountLowerLimit="
				+ accountLowerLimit + ", accountUpperLimit=" + accountUpperLimit + ", monthLowerLimit="
				+ monthLowerLimit + ", monthUpperLimit=" + monthUpperLimit + ", repayType=" + repayType
				+ ", interestRateLower=" + interestRateLower + ", interestRateUpper=" + interestRateUpper
				+ ", imageUrl=" + imageUrl + ", infoUrl=" + infoUrl + ", monthLimit=" + monthLimit
				+ ", attactList=" + attactList + "]";
	}
}
