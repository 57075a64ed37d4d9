/*
 * Read-only pair of a loan purpose's display name and its code; with no setters, the fields are
 * filled reflectively.
 */
package cn.callazo.app.bean;

/**
 * 借款用途（名称与代码）
 */
public class BorrowPurposeMessage {

	private String loanName;// 借款用途名称
	private String loanCode;// 借款用途代码

	public String getLoanName() {
		return loanName;
	}

	public String getLoanCode() {
		return loanCode;
	}
}
