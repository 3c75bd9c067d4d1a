/*
 * Plain holder for one app menu entry's id and name, as strings.
 */
package com.drateto.core;

/**
 * App 菜单项
 */
public class GetAppMenu {
    public String id;
    public String name;
}
