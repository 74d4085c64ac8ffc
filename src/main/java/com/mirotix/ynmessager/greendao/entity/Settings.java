/*
 * Stores notification, quiet-hours, display and image-download preferences as int flags, plus a
 * long _id, and lets the whole set travel between Android components as a Parcelable.
 * writeToParcel flattens every field into a Parcel. CREATOR rebuilds a Settings from that Parcel
 * through the protected Parcel constructor, which must read the same fields back in the same
 * order. The other constructors, getters and setters only copy values, and none of them checks
 * that a flag or time stays in range.
 */
package com.mirotix.ynmessager.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The quiet-hours defaults run from 23:00 to 07:00, so the default start time is later than the
 * end time and the window crosses midnight. Literals written as 00 are octal zero in Java, so they
 * equal 0.
 */
public class Settings implements Parcelable {
	private long _id;
	// 是否开启免打扰模式
	private int DistractionFree = 0;// 0:否，1：是
	// 免打扰模式开始时间的小时数
	private int DistractionFree_Begin_H = 23;
	// 免打扰模式开始时间的分钟数
	private int DistractionFree_Begin_M = 00;
	// 免打扰模式结束时间的小时数
	private int DistractionFree_End_H = 7;
	// 免打扰模式结束时间的分钟数
	private int DistractionFree_End_M = 00;
	// 是否开启新消息铃声提示
	private int Audio = 1;// 0:否，1：是
	// 是否开启群消息铃声提示
	private int Audio_Group = 1;// 0:否，1：是
	// 是否开启振动提示
	private int Vibrate = 00;// 0:否，1：是
	// 是否开启群振动提示
	private int Vibrate_Group = 00;// 0:否，1：是
	// 是否开启后台活动
	private int ReceiveWhenExit = 1;// 0:否，1：是
	// 字体大小
	private int FontSize = 1;// 1:正常，2：大，3：特大，4:超大
	// 皮肤
	private int Skin = 0;// 0:默认，1：是
	//深色模式
	private int DarkMode = 0;// 0:跟随系统，1：浅色模式，2：深色模式
	// 是否永远自动接收图片
	private int AlwaysAutoReceiveImg = 1;// 0:否，1：是
	// 是否首次推荐应用
	private int isRecommendApp = 0;
	/**
	 * Like isRecommendApp, this starts at 0 and is only read and written through its getter and
	 * setter and the Parcel methods.
	 */
	private int isRecommendApp_DialogShow = 0;

	public Settings() {
	}

	/**
	 * Fills every field by position. The sixteen settings after _id are all int, so passing two in
	 * the wrong order compiles and silently stores each value in the other's field.
	 */
	public Settings(long _id, int distractionFree, int distractionFree_Begin_H, int distractionFree_Begin_M, int distractionFree_End_H, int distractionFree_End_M, int audio, int audio_Group, int vibrate, int vibrate_Group, int receiveWhenExit, int fontSize, int skin, int darkMode, int alwaysAutoReceiveImg, int isRecommendApp, int isRecommendApp_DialogShow) {
		this._id = _id;
		DistractionFree = distractionFree;
		DistractionFree_Begin_H = distractionFree_Begin_H;
		DistractionFree_Begin_M = distractionFree_Begin_M;
		DistractionFree_End_H = distractionFree_End_H;
		DistractionFree_End_M = distractionFree_End_M;
		Audio = audio;
		Audio_Group = audio_Group;
		Vibrate = vibrate;
		Vibrate_Group = vibrate_Group;
		ReceiveWhenExit = receiveWhenExit;
		FontSize = fontSize;
		Skin = skin;
		DarkMode = darkMode;
		AlwaysAutoReceiveImg = alwaysAutoReceiveImg;
		this.isRecommendApp = isRecommendApp;
		this.isRecommendApp_DialogShow = isRecommendApp_DialogShow;
	}

	/**
	 * Reads one long and then sixteen ints in exactly the order writeToParcel writes them. A
	 * Parcel carries no field names, so adding, removing or reordering a read here without the
	 * same change there shifts every later value. For example, dropping the Skin read would leave
	 * DarkMode holding the Skin value.
	 */
	protected Settings(Parcel in) {
		_id = in.readLong();
		DistractionFree = in.readInt();
		DistractionFree_Begin_H = in.readInt();
		DistractionFree_Begin_M = in.readInt();
		DistractionFree_End_H = in.readInt();
		DistractionFree_End_M = in.readInt();
		Audio = in.readInt();
		Audio_Group = in.readInt();
		Vibrate = in.readInt();
		Vibrate_Group = in.readInt();
		ReceiveWhenExit = in.readInt();
		FontSize = in.readInt();
		Skin = in.readInt();
		DarkMode = in.readInt();
		AlwaysAutoReceiveImg = in.readInt();
		isRecommendApp = in.readInt();
		isRecommendApp_DialogShow = in.readInt();
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public int getDistractionFree() {
		return DistractionFree;
	}

	public void setDistractionFree(int distractionFree) {
		DistractionFree = distractionFree;
	}

	public int getDistractionFree_Begin_H() {
		return DistractionFree_Begin_H;
	}

	public void setDistractionFree_Begin_H(int distractionFree_Begin_H) {
		DistractionFree_Begin_H = distractionFree_Begin_H;
	}

	public int getDistractionFree_Begin_M() {
		return DistractionFree_Begin_M;
	}

	public void setDistractionFree_Begin_M(int distractionFree_Begin_M) {
		DistractionFree_Begin_M = distractionFree_Begin_M;
	}

	public int getDistractionFree_End_H() {
		return DistractionFree_End_H;
	}

	public void setDistractionFree_End_H(int distractionFree_End_H) {
		DistractionFree_End_H = distractionFree_End_H;
	}

	public int getDistractionFree_End_M() {
		return DistractionFree_End_M;
	}

	public void setDistractionFree_End_M(int distractionFree_End_M) {
		DistractionFree_End_M = distractionFree_End_M;
	}

	public int getAudio() {
		return Audio;
	}

	public void setAudio(int audio) {
		Audio = audio;
	}

	public int getAudio_Group() {
		return Audio_Group;
	}

	public void setAudio_Group(int audio_Group) {
		Audio_Group = audio_Group;
	}

	public int getVibrate() {
		return Vibrate;
	}

	public void setVibrate(int vibrate) {
		Vibrate = vibrate;
	}

	public int getVibrate_Group() {
		return Vibrate_Group;
	}

	public void setVibrate_Group(int vibrate_Group) {
		Vibrate_Group = vibrate_Group;
	}

	public int getReceiveWhenExit() {
		return ReceiveWhenExit;
	}

	public void setReceiveWhenExit(int receiveWhenExit) {
		ReceiveWhenExit = receiveWhenExit;
	}

	public int getFontSize() {
		return FontSize;
	}

	public void setFontSize(int fontSize) {
		FontSize = fontSize;
	}

	public int getSkin() {
		return Skin;
	}

	public void setSkin(int skin) {
		Skin = skin;
	}

	public int getDarkMode() {
		return DarkMode;
	}

	public void setDarkMode(int darkMode) {
		DarkMode = darkMode;
	}

	public int getAlwaysAutoReceiveImg() {
		return AlwaysAutoReceiveImg;
	}


	public void setAlwaysAutoReceiveImg(int alwaysAutoReceiveImg) {
		AlwaysAutoReceiveImg = alwaysAutoReceiveImg;
	}

	public int getIsRecommendApp() {
		return isRecommendApp;
	}

	public void setIsRecommendApp(int isRecommendApp) {
		this.isRecommendApp = isRecommendApp;
	}

	public int getIsRecommendApp_DialogShow() {
		return isRecommendApp_DialogShow;
	}

	public void setIsRecommendApp_DialogShow(int isRecommendApp_DialogShow) {
		this.isRecommendApp_DialogShow = isRecommendApp_DialogShow;
	}



	/**
	 * Returns 0 because the Parcel holds only a long and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(_id);
		dest.writeInt(DistractionFree);
		dest.writeInt(DistractionFree_Begin_H);
		dest.writeInt(DistractionFree_Begin_M);
		dest.writeInt(DistractionFree_End_H);
		dest.writeInt(DistractionFree_End_M);
		dest.writeInt(Audio);
		dest.writeInt(Audio_Group);
		dest.writeInt(Vibrate);
		dest.writeInt(Vibrate_Group);
		dest.writeInt(ReceiveWhenExit);
		dest.writeInt(FontSize);
		dest.writeInt(Skin);
		dest.writeInt(DarkMode);
		dest.writeInt(AlwaysAutoReceiveImg);
		dest.writeInt(isRecommendApp);
		dest.writeInt(isRecommendApp_DialogShow);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild Settings objects from a Parcel.
	 * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates
	 * an array of null slots of the requested size.
	 */
	public static final Creator<Settings> CREATOR = new Creator<Settings>() {
		@Override
		public Settings createFromParcel(Parcel in) {
			return new Settings(in);
		}

		@Override
		public Settings[] newArray(int size) {
			return new Settings[size];
		}
	};
}
