/*
 * Adds title, dates, checksum and file extension to a categorised entity; Application and Library
 * build on it.
 */
package net.welrora.os.mobile.android.business.entities.base;

public class ResourceBase extends CategoryBase {
	public String Title = "";
	public String CreationDate;
	public String LastExecution;
	public String Md5;
	public String Extension;
	
	/**
	 * An item counts as new when it has never run, that is, when LastExecution is null or empty.
	 */
	public Boolean isNew() {
		return this.LastExecution == null || this.LastExecution.isEmpty();
	}
	
	@Override
	public String toString() {
		return "Title:  " + this.Title + "  Key: " + this.Key;
	}

}
