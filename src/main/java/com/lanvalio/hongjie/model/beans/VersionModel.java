/*
 * Plain mutable holder for one version record: a numeric id plus string fields for the version
 * code, creation time, notice, download address and status, each read and written through its own
 * getter and setter with no checks or conversion, so any field may stay null until set.
 */
package com.lanvalio.hongjie.model.beans;

public class VersionModel {

	private long id;
	private String version_code; // 版本号
	private String create_time;
	private String version_notice;
	private String download_address;
	private String status;

	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getVersion_code() {
		return version_code;
	}
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getVersion_notice() {
		return version_notice;
	}
	/**
	 * The parameter is named notice but it is stored in version_notice.
	 */
	public void setVersion_notice(String notice) {
		this.version_notice = notice;
	}
	public String getDownload_address() {
		return download_address;
	}
	public void setDownload_address(String download_address) {
		this.download_address = download_address;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	

}
