/*
 * Holds one message in a project group chat as a plain mutable record. Callers fill it either
 * through the all-arguments constructor or through the no-argument constructor followed by
 * setters, and read it back through the matching getters. No method checks or converts any value.
 */
package com.mirotix.ynmessager.greendao.entity;

public class ProjectTeamGroupChat {
	private String packetId; // 包id
	private String groupId; // 群id
	private String chatUserNo; //项目群消息，指代taskId
	private String senderName;
	private String fileId; // 文件id
	/**
	 * The -1 default lies outside the listed type codes, so a record built with the no-argument
	 * constructor and never given a type can be told apart from a real message. isSend, isReaded
	 * and isSuccess use -1 the same way.
	 */
	private int messageType = -1;// 消息类型0，1，2，3，4，5
	private int isSend = -1;// 是否是自己发送0,1
	private String message; // 消息内容
	/**
	 * The time is kept as text rather than as a number, so sorting or comparing messages by it
	 * depends on how callers format the string.
	 */
	private String mTime = "00"; // 消息时间
	private int isReaded = -1; // 是否已读0,1,2
	private int isSuccess = -1; // 是否发送成功0,1
	private String mettingId; // 会议内容
	private String content; // 名片
	private int atiType = 0; // 识别码

	public ProjectTeamGroupChat() {
	}

	/**
	 * Arguments are assigned purely by position. Several neighbouring parameters are all String or
	 * all int, so swapping two of them still compiles and silently stores the values in the wrong
	 * fields.
	 */
	public ProjectTeamGroupChat(String packetId, String groupId, String chatUserNo, String senderName, String fileId, int messageType, int isSend, String message, String mTime, int isReaded, int isSuccess, String mettingId, String content, int atiType) {
		this.packetId = packetId;
		this.groupId = groupId;
		this.chatUserNo = chatUserNo;
		this.senderName = senderName;
		this.fileId = fileId;
		this.messageType = messageType;
		this.isSend = isSend;
		this.message = message;
		this.mTime = mTime;
		this.isReaded = isReaded;
		this.isSuccess = isSuccess;
		this.mettingId = mettingId;
		this.content = content;
		this.atiType = atiType;
	}

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getChatUserNo() {
		return chatUserNo;
	}

	public void setChatUserNo(String chatUserNo) {
		this.chatUserNo = chatUserNo;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The accessor pair for mTime is spelled getMTime and setMTime, with a capital M.
	 */
	public String getMTime() {
		return mTime;
	}

	public void setMTime(String mTime) {
		this.mTime = mTime;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getMettingId() {
		return mettingId;
	}

	public void setMettingId(String mettingId) {
		this.mettingId = mettingId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAtiType() {
		return atiType;
	}

	public void setAtiType(int atiType) {
		this.atiType = atiType;
	}
}
