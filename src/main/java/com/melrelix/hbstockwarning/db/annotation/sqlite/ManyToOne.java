package com.melrelix.hbstockwarning.db.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于修饰实体类中持有的另一实体对象（多对一关系）
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ManyToOne {
	/**
	 * 对应的列名
	 */
	public String column() default "";
}
