/*
 * Runtime field annotation configuring a one-to-many link.
 */
package com.melrelix.hbstockwarning.db.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * one to many
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OneToMany {
	/**
	 * Required: there is no default, so each use must set it.
	 */
	public String manyColumn();
}
