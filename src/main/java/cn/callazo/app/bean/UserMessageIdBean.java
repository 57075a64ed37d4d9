/*
 * Pairs a sender id with a read flag. isRead has no getter here, so it is only set through the
 * two-argument constructor or by reflective filling.
 */
package cn.callazo.app.bean;

/**
 * 消息发送人（本地userMessageId表的一行）
 */
public class UserMessageIdBean {

	/** 发送人id */
	private String userId;
	/** 是否已读 */
	private String isRead;

	public UserMessageIdBean() {
	}

	public UserMessageIdBean(String userId, String isRead) {
		this.userId = userId;
		this.isRead = isRead;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
