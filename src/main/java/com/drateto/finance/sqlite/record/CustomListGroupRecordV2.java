/*
 * Mutable holder for one custom-list group row. It carries string fields for product, user, group,
 * stock code, name, type and market type, plus a sound flag and an integer id. Three independent
 * booleans mark the row for delete, insert or update.
 */
package com.drateto.finance.sqlite.record;

public class CustomListGroupRecordV2 {
	private boolean delete;
	private boolean insert;
	private boolean update;

	private int id;

	private String product_id;
	private String user_id;
	private String group_id;
	private String stk_code;
	private String stk_name;
	private String stk_type;
	private String stk_market_type;
	private String sound_flag;

	/**
	 * String fields start empty rather than null, and sound_flag holds the text "false" rather
	 * than a boolean. id keeps Java's default of 0 until setId is called.
	 */
	public CustomListGroupRecordV2() {
		delete = insert = update = false;
		product_id = user_id = group_id = stk_code = stk_name = stk_type = stk_market_type = "";
		sound_flag = "false";
	}

	public String getProductId() {
		return product_id;
	}

	public void setProductId(String product_id) {
		this.product_id = product_id;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getGroupId() {
		return group_id;
	}

	public void setGroupId(String group_id) {
		this.group_id = group_id;
	}
	
	public String getStkCode() {
		return stk_code;
	}

	public void setStkCode(String stk_code) {
		this.stk_code = stk_code;
	}
	
	public String getStkName() {
		return stk_name;
	}

	public void setStkName(String stk_name) {
		this.stk_name = stk_name;
	}
	
	public String getStkType() {
		return stk_type;
	}

	public void setStkType(String stk_type) {
		this.stk_type = stk_type;
	}
	
	public String getStkMarketType() {
		return stk_market_type;
	}

	public void setStkMarketType(String stk_market_type) {
		this.stk_market_type = stk_market_type;
	}
	
	
	public String getSoundFlag() {
		return sound_flag;
	}

	public void setSoundFlag(String sound_flag) {
		this.sound_flag = sound_flag;
	}
	

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The three markers are set independently, so nothing in this class stops more than one being
	 * true at once.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setInsert(boolean insert) {
		this.insert = insert;
	}

	public boolean isInsert() {
		return insert;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isUpdate() {
		return update;
	}
}
