// Stand-in for IGAWorks' adbrix (ad tracking): logs and keeps the events it is handed.
package com.igaworks.adbrix;

import com.igaworks.IgawCommon;

public class IgawAdbrix {

	public static void firstTimeExperience(String name) {
		IgawCommon.record("firstTimeExperience " + name);
	}
}
