/*
 * Lists the rule function symbols and resolves a symbol string back to its constant.
 */
package com.oblezo.android.pico.manipulation;

public enum ManipulationFunction {
	FUNCTION_DEL("$del"),
	FUNCTION_ADD("$add"),
	FUNCTION_LENGTH("$length"),
	OTHER("");
	
	final String symbol;

	ManipulationFunction(final String symbol) {
		this.symbol = symbol;
	}
	
	/**
	 * Scans in declaration order with a case-sensitive match; an unknown symbol, or null, returns
	 * OTHER.
	 */
	public static ManipulationFunction fromSymbol(final String symbol) {
		for (final ManipulationFunction f : values()) {
			if (f.symbol.equals(symbol)) {
				return f;
			}
		}
		return OTHER;
	}
}
