/*
 * Holds the content of one push notification: texts, popup fields, link, zone, gid, optional
 * bitmaps and the activity class to open. Values are gathered in the nested Builder, whose
 * constructor takes every string and whose chained setters add the title image path and the two
 * bitmaps. builde() then copies each builder field into a new instance. After that, only zone and
 * gid can change, through their setters.
 */
package com.dalvatix.android.gcm;

import android.graphics.Bitmap;

public class Notifications {
	private final String title;
	private final String message;
	private final String summary;
	private Bitmap imgBitmap;
	private final Class<?> activityClass;
	private Bitmap bookImgBitmap;
	private String strNotiLink;
	private String strNotiPopupTitle;
	private String strNotiPopupTxt;
	private String strNotiPopupImg;
	private String strNotiZone;
	private String strTitleImg;
	private String zone;
	private String strGid;


	/**
	 * Copies field by field, so changing the builder after builde() does not affect an instance
	 * that was already built.
	 */
	private Notifications(Builder builder) {
		title = builder.title;
		message = builder.message;
		summary = builder.summary;
		imgBitmap = builder.imgBitmap;
		activityClass = builder.activityClass;
		bookImgBitmap = builder.bookImgBitmap;
		strNotiLink = builder.strNotiLink;
		strNotiPopupTitle = builder.strNotiPopupTitle;
		strNotiPopupTxt = builder.strNotiPopupTxt;
		strNotiPopupImg = builder.strNotiPopupImg;
		strNotiZone = builder.strNotiZone;
		zone = builder.zone;
		strTitleImg = builder.strTitleImg;
		strGid = builder.strGid;
	}



	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getSummary() {
		return summary;
	}

	public Bitmap getImgBitmap() {  return imgBitmap; }

	public Class<?> getActivityClass() {
		return activityClass;
	}

	public Bitmap getBookImgBitmap(){
		return bookImgBitmap;
	}

	public String getStrNotiLink() { return strNotiLink; }

	public String getStrNotiPopupTitle() { return strNotiPopupTitle; }
	public String getStrNotiPopupTxt() { return strNotiPopupTxt; }
	public String getStrNotiPopupImg() { return strNotiPopupImg; }

	public String getStrNotiZone() { return strNotiZone; }

	public String getZone() { return zone; }
	/**
	 * One of only two mutable fields; it overwrites the value the builder stored from zone_name.
	 */
	public void setZone(String zone) {	this.zone = zone; }

	public String getStrTitleImg() { return strTitleImg; }

	public String getGid() { return strGid; }
	public void setGid(String gid) {	this.strGid = gid; }

	public static class Builder {
		private final String title;
		private final String message;
		private final String summary;
		private String strTitleImg;
		private Bitmap imgBitmap;
		private Class<?> activityClass;
		private Bitmap bookImgBitmap;
		private String strNotiLink;
		private String strNotiPopupTitle;
		private String	strNotiPopupTxt;
		private String strNotiPopupImg;
		private String strNotiZone;
		private String zone;
		private String strGid;

		/**
		 * Every string is positional and passed here. The zone argument is stored as strNotiZone
		 * and zone_name is stored as zone, so getStrNotiZone() and getZone() return them
		 * respectively.
		 */
		public Builder(String title, String message, String summary, String noti_link, String noti_popup_title, String noti_popup_txt, String noti_popup_image, String zone, String zone_name, String gid) {
			this.title = title;
			this.message = message;
			this.summary = summary;
			this.strNotiLink	= noti_link;
			this.strNotiPopupTitle	= noti_popup_title;
			this.strNotiPopupTxt	= noti_popup_txt;
			this.strNotiPopupImg	= noti_popup_image;
			this.strNotiZone = zone;
			this.zone = zone_name;
			this.strGid = gid;
		}

		public Builder setTitleImagePath(String strTitleImg) {
			this.strTitleImg = strTitleImg;
			return this;
		}

		public Builder setTitleImageBitmap(Bitmap imgBitmap) {
			this.imgBitmap = imgBitmap;
			return this;
		}

		public Builder setBookImageBitmap(Bitmap bookImgBitmap) {
			this.bookImgBitmap = bookImgBitmap;
			return this;
		}

		/**
		 * May be called more than once; each call yields a separate instance that shares the same
		 * Bitmap references.
		 */
		public Notifications builde() {
			return new Notifications(this);
		}
	}
}
