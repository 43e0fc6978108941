/*
 * A LinearLayout that adds only a context constructor and no behaviour of its own.
 */
package com.lanvira.util;

import android.content.Context;
import android.widget.LinearLayout;

//网页的最外层容器 (见 MyTools.openHttpWeb)
public class MyLinearLayout extends LinearLayout {
	public MyLinearLayout(Context context) {
		super(context);
	}
}
