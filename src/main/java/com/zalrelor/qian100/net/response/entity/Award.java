/*
 * Represents one award with plain fields and accessors, a full constructor, and Android Parcelable
 * support. writeToParcel and the Parcel constructor handle the same nine fields in the same order,
 * because a Parcel is read back by position. CREATOR is the static factory that Android uses to
 * rebuild single instances and arrays.
 */
package com.zalrelor.qian100.net.response.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投资红包. Parcelable, as the list of them travels between the invest screen and the red packet
 * screen; check is the local selection flag and is carried along in the parcel.
 */
public class Award extends BaseEntity implements Parcelable {

	private int id;
	private String title;
	private String condition; // 使用条件
	private String usageRange; // 使用范围
	private double amount; // 金额
	private int status; // 0 未使用
	private String endDate; // 有效期
	private String desc;
	private boolean check;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getUsageRange() {
		return usageRange;
	}

	public void setUsageRange(String usageRange) {
		this.usageRange = usageRange;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public Award() {
	}

	/**
	 * Takes every field, including check, in declaration order.
	 */
	public Award(int id, String title, String condition, String usageRange, double amount,
			int status, String endDate, String desc, boolean check) {
		this.id = id;
		this.title = title;
		this.condition = condition;
		this.usageRange = usageRange;
		this.amount = amount;
		this.status = status;
		this.endDate = endDate;
		this.desc = desc;
		this.check = check;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Any new field must be added
	 * at the same position in both, or every later value will be read from the wrong bytes.
	 */
	protected Award(Parcel in) {
		id = in.readInt();
		title = in.readString();
		condition = in.readString();
		usageRange = in.readString();
		amount = in.readDouble();
		status = in.readInt();
		endDate = in.readString();
		desc = in.readString();
		// The boolean travels through the parcel as one byte: 1 for true and 0 for false. Any
		// non-zero byte reads back as true.
		check = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// Zero means none of the parcelled fields carries a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(condition);
		dest.writeString(usageRange);
		dest.writeDouble(amount);
		dest.writeInt(status);
		dest.writeString(endDate);
		dest.writeString(desc);
		dest.writeByte((byte) (check ? 1 : 0));
	}

	/**
	 * Parcelable requires this public static field under this exact name. newArray returns a sized
	 * array of nulls for the framework to fill.
	 */
	public static final Creator<Award> CREATOR = new Creator<Award>() {
		@Override
		public Award createFromParcel(Parcel in) {
			return new Award(in);
		}

		@Override
		public Award[] newArray(int size) {
			return new Award[size];
		}
	};
}
