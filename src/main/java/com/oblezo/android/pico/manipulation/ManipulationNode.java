/*
 * Mutable tree node pairing a string value with untyped children.
 */
package com.oblezo.android.pico.manipulation;

import java.util.ArrayList;
import java.util.List;

final class ManipulationNode {
	String			value;
	List<Object>	children = new ArrayList<Object>();
}
