package com.melrelix.hbstockwarning.db.table;

/**
 * 主键属性
 * 
 */
public class Id extends Property{
}
