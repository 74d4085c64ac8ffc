/*
 * Holds one file shared in a group as a plain mutable record. It is filled either by the
 * all-arguments constructor or by setters after the no-argument constructor, with no checks on any
 * value.
 */
package com.mirotix.ynmessager.greendao.entity;

public class UserGroupFileShare {
	private long id;
	private String userNo;
	private String groupName;
	private String name;
	private String downPath;
	/**
	 * upDate is kept as a String, so any comparison or parsing depends on the text that callers
	 * store.
	 */
	private String upDate;
	/**
	 * The -1 default lies outside both listed states, marking a record whose removal state was
	 * never set.
	 */
	private int removeTag = -1; // 0已删除，1未删除
	private String removeUserId;// 删除者

	public UserGroupFileShare() {
	}

	/**
	 * Parameters are stored by position, and five adjacent Strings mean a swapped pair compiles
	 * unnoticed.
	 */
	public UserGroupFileShare(long id, String userNo, String groupName, String name, String downPath, String upDate, int removeTag, String removeUserId) {
		this.id = id;
		this.userNo = userNo;
		this.groupName = groupName;
		this.name = name;
		this.downPath = downPath;
		this.upDate = upDate;
		this.removeTag = removeTag;
		this.removeUserId = removeUserId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public String getUpDate() {
		return upDate;
	}

	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}

	public int getRemoveTag() {
		return removeTag;
	}

	public void setRemoveTag(int removeTag) {
		this.removeTag = removeTag;
	}

	public String getRemoveUserId() {
		return removeUserId;
	}

	public void setRemoveUserId(String removeUserId) {
		this.removeUserId = removeUserId;
	}
}
