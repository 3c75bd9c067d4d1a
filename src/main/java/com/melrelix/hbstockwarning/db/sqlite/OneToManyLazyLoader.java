/*
 * Lazily loads one owner's child list through the database helper on first access.
 */
package com.melrelix.hbstockwarning.db.sqlite;

import com.melrelix.hbstockwarning.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对多关系的延迟加载类
 */
public class OneToManyLazyLoader<O, M> {

	List<M> entities;
	O ownerEntity;
	Class<O> ownerClazz;
	Class<M> listItemClazz;
	DbUtils db;

	public OneToManyLazyLoader(O ownerEntity, Class<O> ownerClazz,
			Class<M> listItemclazz, DbUtils db) {
		super();
		this.ownerEntity = ownerEntity;
		this.ownerClazz = ownerClazz;
		this.listItemClazz = listItemclazz;
		this.db = db;
	}

	public List<M> getList() {
		if (entities == null) {
			// The return value is ignored; entities changes only if this call sets it, for example
			// through setList.
			db.loadOneToMany(ownerEntity, ownerClazz, listItemClazz);
		}
		// Otherwise an empty list is cached, so later calls don't try to load again.
		if (entities == null) {
			entities = new ArrayList<M>();
		}
		return entities;
	}

	public void setList(List<M> value) {
		this.entities = value;
	}

}
