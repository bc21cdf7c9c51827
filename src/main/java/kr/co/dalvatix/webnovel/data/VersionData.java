/*
 * Plain holder for app version info: OS and app type, latest and minimum version strings, a store
 * URL, two update flags and their messages. It only stores values. It has no JSON constructor and
 * compares no versions, so whatever fills it through the setters decides each flag.
 */
package kr.co.dalvatix.webnovel.data;

public class VersionData {

	private String os_type;
	private String app_type;
	private String last_version;
	private String min_version;
	private String app_store_url;
	private boolean is_update;
	private boolean is_update_force;
	private String update_message;
	private String update_force_message;
	

	/**
	 * Leaves both flags false and every string null until the setters run.
	 */
	public VersionData() {
	}


	public String getOs_type() {
		return os_type;
	}


	public void setOs_type(String os_type) {
		this.os_type = os_type;
	}


	public String getApp_type() {
		return app_type;
	}


	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}


	public String getLast_version() {
		return last_version;
	}


	public void setLast_version(String last_version) {
		this.last_version = last_version;
	}


	public String getMin_version() {
		return min_version;
	}


	public void setMin_version(String min_version) {
		this.min_version = min_version;
	}


	public String getApp_store_url() {
		return app_store_url;
	}


	public void setApp_store_url(String app_store_url) {
		this.app_store_url = app_store_url;
	}


	/**
	 * Returns the flag exactly as it was set. It is not derived here from last_version or
	 * min_version.
	 */
	public boolean is_update() {
		return is_update;
	}


	public void setIs_update(boolean is_update) {
		this.is_update = is_update;
	}


	public boolean is_update_force() {
		return is_update_force;
	}


	public void setIs_update_force(boolean is_update_force) {
		this.is_update_force = is_update_force;
	}


	public String getUpdate_message() {
		return update_message;
	}


	public void setUpdate_message(String update_message) {
		this.update_message = update_message;
	}


	public String getUpdate_force_message() {
		return update_force_message;
	}


	public void setUpdate_force_message(String update_force_message) {
		this.update_force_message = update_force_message;
	}
	
	
}
