/*
 * Describes one attached file by name, path and identifier, read by Gson from JSON; ReportModel
 * keeps a list of these under its files key.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileModel {
	@Expose
	@SerializedName("file_name")
	private String file_name;
	@Expose
	@SerializedName("file_path")
	private String file_path;
	@Expose
	@SerializedName("file_uuid")
	private String file_uuid;

	public String getFile_name() {
		return file_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public String getFile_uuid() {
		return file_uuid;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public void setFile_uuid(String file_uuid) {
		this.file_uuid = file_uuid;
	}
}
