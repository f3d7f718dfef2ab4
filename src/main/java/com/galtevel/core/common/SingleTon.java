package com.galtevel.core.common;

import android.content.Context;

public class SingleTon {
	/** The activity that a join view finishes once the join is done. */
	public static Context sharingActivityContext = null;
}
