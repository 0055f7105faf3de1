package com.elrevik.android.andy.diy;

import android.view.View;

/**
 * A host menu row as the menu plugins see it.
 */
public interface ViewHolder {
    <V extends View> V findViewByAttr(String name);

    <V extends View> V findViewById(int id);

    View getItemView();
}
