/*
 * Serializable record of one version-upgrade entry. It holds file size, dates, terminal type, the
 * minimum and released versions, a message and a download address. It also carries flags for
 * whether to update, whether the update is forced and whether it is downloaded.
 */
package com.melrelix.android.bean;

import java.io.Serializable;

/**
 * 版本升级档案类
 * 
 */
public class VersionUpdateBean implements Serializable {

	private static final long serialVersionUID = -2866947137185863533L;
	
	public int id;
	public String appFileSize; // 文件大小
	public String created_date; // 创建时间
	public String modified_date; // 修改时间
	public String terminal_type; // 终端类型
	public String terminal_min_version; // 最低版本
	public String terminal_last_version; // 发布版本
	public String terminal_msg; // 描述描述
	public String terminal_update_url; // 更新地址
	public boolean isUpdate; // 是否更新
	public boolean isForceUpdate; // 是否为强制更新
	public boolean isDownloaded; // 是否已下载
	
}
