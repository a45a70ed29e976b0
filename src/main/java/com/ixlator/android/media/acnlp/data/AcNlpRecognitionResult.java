/*
 * Holds a recognition result: an operation code, model, OS version, audio route and environment
 * strings, and a list of matched users. getNumOfResults and getSpokenName treat a null list as
 * empty. getObjectAsString builds a multi-line CRLF report of the users and their options, and
 * toString gives a one-line debug form.
 */
package com.ixlator.android.media.acnlp.data;

import java.util.Iterator;
import java.util.List;

public class AcNlpRecognitionResult {

    private int operation;
	private String model;
	private String osVersion;
	private String audioroute;
	private String audioenv;
	private List<AcNlpUserResult> results;


	public AcNlpRecognitionResult() {
	}

	public String getAudioEnv() {
		return audioenv;
	}
	public String getAudioRoute() {
		return audioroute;
	}

	public String getModel() {
		return model;
	}

	/**
	 * Returns 0 when results was never set, so callers need no null check.
	 */
	public int getNumOfResults() {
		return results != null ? results.size() : 0;
	}

	public String getObjectAsString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Nr of contacts found("+ results.size() + ")");
		sb.append("\r\n\r\n");
		sb.append("Spoken name: " + getSpokenName());
		sb.append("\r\n\r\n");
		
		for(Iterator<AcNlpUserResult> iter = results.iterator(); iter.hasNext();) {
			AcNlpUserResult userResult = iter.next();
			
			// Null users, and users without an options list, are skipped whole, so no name line is
			// printed for them.
			if ((userResult == null) ||(userResult.options == null)) { continue;}
			
			sb.append("---------------------\r\n");
			sb.append("found contact: name: " + userResult.getFullName() + "\r\n");

			for(Iterator<AcNlpUserOption> optionsIter = userResult.options.iterator(); optionsIter.hasNext();) {
				AcNlpUserOption option = optionsIter.next();
				
				// The extension line is printed for every option, even when the value is null or
				// empty, while the home, mobile and department lines appear only when non-empty.
				sb.append("found contact: extension: " + option.extension + "\r\n");

				if (option.home != null && !option.home.equals("")) {
					sb.append("found contact: home: " + option.home + "\r\n");
				}

				if (option.mobile != null && !option.mobile.equals("")) {
					sb.append("found contact: mobile: " + option.mobile + "\r\n");
				}


				if (option.department != null && !option.department.equals("")) {
					sb.append("found contact: department: " + option.department + "\r\n");
				}
				sb.append("---------------------");
				sb.append("\r\n");				
			}
		}
		return sb.toString();
	}

	public int getOperation() {
		return operation;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public List getResults() {
		return results;
	}

	/**
	 * Reads only the first user: an empty or null list gives "", and first X with last Y gives "X
	 * Y"; a null name part shows as the text null.
	 */
	public String getSpokenName() {
		String spokenName = "";
		if ((results != null) && (results.size() > 0)) {
			AcNlpUserResult user = results.get(0);
			spokenName = user.firstname + " " + user.lastname;
		}
		return spokenName;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("AcNlpRecognitionResult{");
		sb.append("operation=").append(operation);
		sb.append(", model='").append(model).append('\'');
		sb.append(", osVersion='").append(osVersion).append('\'');
		sb.append(", audioroute='").append(audioroute).append('\'');
		sb.append(", audioenv='").append(audioenv).append('\'');
		// A null list is appended as the text null.
		sb.append(", results=").append(results);
		sb.append('}');
		return sb.toString();
	}
}
