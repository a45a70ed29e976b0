/*
 * Stores a grammar's path and its kind, keeping the kind as a numeric string and converting it to
 * and from the GrammarType enum.
 */
package com.ixlator.android.media.acnlp.data;

public class AcNlpGrammar {
	public String path;
	private String type;

	public static enum GrammarType {
		HOTWORD, PRIVATE, ENTERPRISE, COMB, DYNAMIC, UNKNOWN
	}

	/**
	 * A null, unmatched or "-1" code gives UNKNOWN; for example "8" gives COMB and "16" gives
	 * DYNAMIC.
	 */
	public GrammarType getType() {
		return type == null ? GrammarType.UNKNOWN : 
			(type.equals("1") ? GrammarType.HOTWORD : (
				type.equals("4") ? GrammarType.ENTERPRISE : (
					type.equals("2") ? GrammarType.PRIVATE : (
						type.equals("8") ? GrammarType.COMB : (
							type.equals("16") ? GrammarType.DYNAMIC : GrammarType.UNKNOWN)))));
	}


	/**
	 * UNKNOWN is stored as "-1", which getType maps back to UNKNOWN; a null argument throws
	 * NullPointerException at the switch.
	 */
	public void setGrammarType(GrammarType type) {
		switch(type) {
			case COMB: this.type = "8"; break;
			case DYNAMIC: this.type = "16"; break;
			case ENTERPRISE: this.type = "4"; break;
			case HOTWORD: this.type = "1"; break;
			case PRIVATE: this.type = "2"; break;
			default: this.type = "-1"; break;
		}
	}

	
	
}
