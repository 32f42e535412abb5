package com.android.tools.r8;

public class GeneratedOutlineSupport {

	public static String outline14(String first, String second) {
		return first + second;
	}
}
