/*
 * One message entry used both for the server's message list and for a local table row. Only isRead
 * can change after construction, so marking a message read is a setter call, while any other
 * change needs a new instance. The no-arg constructor leaves every field null for reflective
 * filling.
 */
package cn.callazo.app.bean;

/**
 * 用户消息（服务器消息列表的一项，也是本地userMessage表的一行）
 */
public class UserMessageBean {

	/** 发送人id */
	private String userId;
	/** 发送人头像 */
	private String headId;
	/** 发送人姓名 */
	private String userName;
	/** 级别 */
	private String level;
	/** 消息时间 */
	private String messageTime;
	/** 消息内容 */
	private String message;
	/** 是否已读 */
	private String isRead;
	/** 登录用户id */
	private String loginId;
	/** 本地记录id */
	private String id;

	public UserMessageBean() {
	}

	/**
	 * Argument order: sender id, avatar, name, level, time, text, read flag, login id, local id.
	 * All nine are plain Strings with no checks.
	 */
	public UserMessageBean(String userId, String headId, String userName,
			String level, String messageTime, String message, String isRead,
			String loginId, String id) {
		this.userId = userId;
		this.headId = headId;
		this.userName = userName;
		this.level = level;
		this.messageTime = messageTime;
		this.message = message;
		this.isRead = isRead;
		this.loginId = loginId;
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public String getHeadId() {
		return headId;
	}

	public String getUserName() {
		return userName;
	}

	public String getLevel() {
		return level;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String getMessage() {
		return message;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getId() {
		return id;
	}
}
