/*
 * Holds one commission record for a referrer: the application id, the applicant's phone and name,
 * the approved amount, the loan type, the commission and its time, plus the head id and disciple
 * level. All nine fields are Strings stored as given, with no checks. Unlike MyLoanBean, TuDiBean
 * and the upload beans, it does not implement Serializable. It has no equals or hashCode, so
 * instances compare by identity.
 */
package cn.callazo.app.bean;

public class RecommendBean {
	private String applyId;//申请Id
	private String phone;//用户手机号
	private String approveAmt;//交易金额（额度）
	private String appType;//申请贷款类型
	private String commissionForReferee;//佣金
	private String commissionTime;//创建时间
	private String userName;//用户姓名
    private String headId;//师长Id
    /**
     * Stored as plain text, so values other than 1 and 2 are accepted without complaint. Compare
     * it as a String, for example with "1".equals(level).
     */
    private String discipleLevel;//门生等级   1：一级门生；2：二级门生
	public String getHeadId() {
		return headId;
	}
	public void setHeadId(String headId) {
		this.headId = headId;
	}
	public String getDiscipleLevel() {
		return discipleLevel;
	}
	public void setDiscipleLevel(String discipleLevel) {
		this.discipleLevel = discipleLevel;
	}
	/**
	 * Leaves every field null.
	 */
	public RecommendBean() {
		super();
	}
	
	/**
	 * Argument order matches the fields' declaration order, from applyId first to discipleLevel
	 * last. All nine are Strings, so a swapped pair compiles and ends up in the wrong fields.
	 */
	public RecommendBean(String applyId, String phone, String approveAmt, String appType, String commissionForReferee,
			String commissionTime, String userName,String headId,String discipleLevel) {
		super();
		this.applyId = applyId;
		this.phone = phone;
		this.approveAmt = approveAmt;
		this.appType = appType;
		this.commissionForReferee = commissionForReferee;
		this.commissionTime = commissionTime;
		this.userName = userName;
		this.headId=headId;
		this.discipleLevel=discipleLevel;
	}
	public String getApplyId() {
		return applyId;
	}
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getApproveAmt() {
		return approveAmt;
	}
	public void setApproveAmt(String approveAmt) {
		this.approveAmt = approveAmt;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getCommissionForReferee() {
		return commissionForReferee;
	}
	public void setCommissionForReferee(String commissionForReferee) {
		this.commissionForReferee = commissionForReferee;
	}
	public String getCommissionTime() {
		return commissionTime;
	}
	public void setCommissionTime(String commissionTime) {
		this.commissionTime = commissionTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Null fields print as null. The text is meant for logs and cannot be parsed back into a bean.
	 */
	@Override
	public String toString() {
		return "RecommendBean [phone=" + phone + ", approveAmt=" + approveAmt + ", appType=" + appType
				+ ", commissionForReferee=" + commissionForReferee + ", commissionTime=" + commissionTime + ", userName="
				+ userName + ",headId" + headId + ",discipleLevel=" + discipleLevel + "]";
	}
	
	
}
