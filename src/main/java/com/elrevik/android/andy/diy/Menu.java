/*
 * Holds a menu's fixed name and an ordered list of child names, where duplicates are allowed and
 * child i is the i-th name added. getItems returns the live list, so changes made through it show
 * in getChildName and getChildSize.
 */
package com.elrevik.android.andy.diy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A named menu and the names of its children.
 */
public class Menu {
    public final String name;
    private final List<String> items = new ArrayList<>();

    public Menu(String name) {
        this.name = name;
    }

    public void addItem(String item) {
        items.add(item);
    }

    public void addItems(Collection<String> items) {
        this.items.addAll(items);
    }

    public List<String> getItems() {
        return items;
    }

    public String getChildName(int index) {
        return items.get(index);
    }

    public int getChildSize() {
        return items.size();
    }
}
