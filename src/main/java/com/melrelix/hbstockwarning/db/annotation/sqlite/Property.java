/*
 * Runtime field annotation mapping an entity field to a database column; both elements are
 * optional because each has a default.
 */
package com.melrelix.hbstockwarning.db.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于对应实体类中的字段与数据库列
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	public String column() default "";

	public String defaultValue() default "";

}
