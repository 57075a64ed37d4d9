/*
 * Serializable holder for one application record: customer identity and phone, applied and
 * approved amounts, status code and display name, approval limit and rate, product, commission
 * figures, end reason and remark, customer type and a head id. Every value is kept as a String
 * exactly as supplied, with no parsing or checks, so numeric and time fields must be converted by
 * whoever reads them. It can be filled one field at a time through the no-argument constructor and
 * the setters, or all at once through the 21-argument constructor. toString concatenates the
 * fields into one line of text.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes the id from the class shape, and adding,
 * removing or renaming a field changes it for any stored serialized copy.
 */
public class ApplyforManager implements Serializable {
	
	private String applyId;
	private String customerName;
	private String customerId;
	private String customerPhone;
	/**
	 * Amounts stay text, so comparing or summing them needs parsing first, and a null or empty
	 * value passes through unchanged.
	 */
	private String applyAmt;
	private String applyTime;
	private String appType;
	/**
	 * Status code paired with the readable appStatusName below; the two are set independently and
	 * nothing here keeps them in sync, so set both together.
	 */
	private String appStatus;
	private String appStatusName;//申请状态名称
	private String approveLimit;
	private String approveDstRate;
	private String productId;
	private String productName;
	/**
	 * Approved amount is also text and is never checked against applyAmt.
	 */
	private String approveAmt;
	private String expectCommission;
	private String commissionAmt;
	private String commissionTime;
	private String endReason;
	private String endRemark;
	private String type; // 客户类型
	private String headId;

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	/**
	 * Leaves every field null until a setter fills it.
	 */
	public ApplyforManager(){}
	/**
	 * Assigns parameters by position, applyId first and headId last; with 21 parameters all of
	 * type String, swapping two arguments still compiles, so the call order must match this list
	 * exactly.
	 */
	public ApplyforManager(String applyId,String customerName,String customerId,String customerPhone,String applyAmt,String applyTime,
			String appType,String appStatus,String appStatusName,String approveLimit,String approveDstRate,String productId,
			String productName,String approveAmt,String expectCommission,String commissionAmt,String commissionTime,String endReason,String endRemark,
			String type,String headId) {
		this.applyId = applyId;
		this.customerName = customerName;
		this.customerId = customerId;
		this.customerPhone = customerPhone;
		this.applyAmt = applyAmt;
		this.applyTime = applyTime;
		this.appType = appType;
		this.appStatus = appStatus;
		this.appStatusName = appStatusName;
		this.approveLimit = approveLimit;
		this.approveDstRate = approveDstRate;
		this.productId = productId;
		this.productName = productName;
		this.approveAmt = approveAmt;
		this.expectCommission = expectCommission;
		this.commissionAmt = commissionAmt;
		this.commissionTime = commissionTime;
		this.endReason = endReason;
		this.endRemark = endRemark;
		this.type = type;
		this.headId = headId;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getCustomerPhone() {
		return customerPhone;
	}
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	public String getApplyAmt() {
		return applyAmt;
	}
	public void setApplyAmt(String applyAmt) {
		this.applyAmt = applyAmt;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	public String getAppStatusName() {
		return appStatusName;
	}
	public void setAppStatusName(String appStatusName) {
		this.appStatusName = appStatusName;
	}
	public String getApproveLimit() {
		return approveLimit;
	}
	public void setApproveLimit(String approveLimit) {
		this.approveLimit = approveLimit;

	}
	public String getApproveDstRate() {
		return approveDstRate;
	}
	public void setApproveDstRate(String approveDstRate) {
		this.approveDstRate = approveDstRate;
	}

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getApproveAmt() {
		return approveAmt;
	}
	public void setApproveAmt(String approveAmt) {
		this.approveAmt = approveAmt;
	}
	public String getExpectCommission() {
		return expectCommission;
	}
	public void setExpectCommission(String expectCommission) {
		this.expectCommission = expectCommission;
	}
	public String getCommissionAmt() {
		return commissionAmt;
	}
	public void setCommissionAmt(String commissionAmt) {
		this.commissionAmt = commissionAmt;
	}
	public String getCommissionTime() {
		return commissionTime;
	}
	/**
	 * Writes commissionTime under the name setCommisionTime, so callers and any accessor pairing
	 * by name must use this exact spelling rather than the getter's.
	 */
	public void setCommisionTime(String commissionTime) {
		this.commissionTime = commissionTime;
	}
	public String getEndReason() {
		return endReason;
	}
	public void setEndReason(String endReason) {
		this.endReason = endReason;
	}
	public String getEndRemark() {
		return endRemark;
	}
	public void setEndRemark(String endRemark) {
		this.endRemark = endRemark;
	}

	@Override
	public String toString() {
		// Built by string concatenation, so unset fields print as null, and personal values such
		// as customerPhone appear in full wherever this text is logged.
		return "ApplyforManager [applyId=" + applyId + ", customerName="
				+ customerName + ", customerId=" + customerId
				+ ", customerPhone=" + customerPhone + ", applyAmt=" + applyAmt
				+ ", applyTime=" + applyTime + ", appType=" + appType
				+ ", appStatus=" + appStatus + ", appStatusName="
				+ appStatusName + ", approveLimit=" + approveLimit
				+ ", approveDstRate=" + approveDstRate + ", productId="
				+ productId + ", productName=" + productName + ", approveAmt="
				+ approveAmt + ", expectCommission=" + expectCommission
				+ ", commissionAmt=" + commissionAmt + ", commisionTime="
				+ commissionTime + ", endReason=" + endReason + ", endRemark="
				+ endRemark + "headId"+headId+"]";
	}
	
}
