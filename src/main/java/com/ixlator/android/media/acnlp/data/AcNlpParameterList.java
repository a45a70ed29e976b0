/*
 * Wraps one package-private HashMap field that starts null.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.HashMap;

public class AcNlpParameterList {
	HashMap parameterList;
}
