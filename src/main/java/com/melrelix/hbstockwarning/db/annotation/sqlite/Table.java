/*
 * Runtime class-level annotation that gives an entity's table name.
 */
package com.melrelix.hbstockwarning.db.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于修饰实体类，配置对应的表名。
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/**
	 * Required: there is no default, so each annotated class must supply it.
	 */
	public String name();
}
