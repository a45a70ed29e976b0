/*
 * Holds a user name with a list of grammars, which the constructor starts empty.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.ArrayList;
import java.util.List;

public class AcNlpContactLists {

	private static final String TAG = "AcNlpContactsList";
	
	public String user;
	public List grammars;

	public AcNlpContactLists() {
		grammars = new ArrayList();
	}
	

}
