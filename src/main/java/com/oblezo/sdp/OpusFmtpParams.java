/*
 * Reads an Opus fmtp string of name=value pairs separated by ';' into int fields. Each field stays
 * at -1 when its name is missing or its value is not an integer.
 */
package com.oblezo.sdp;

/**
 * OPUS params
 * 
 */
public final class OpusFmtpParams {

    public int maxPlaybackRate = -1;
	public int stereo = -1;
	public int cbr = -1;
    public int useInbandFec = -1;
    public int useDtx = -1;
    public int spropMaxCaptureRate = -1;
	public int spropStereo = -1;

	public OpusFmtpParams(String fmtp) {
		if(fmtp != null) {
			String[] params = fmtp.split(";");
			for(int i=0; i < params.length; i++) {
				params[i] = params[i].trim();
				// Each pair is trimmed as a whole and then split on '='. Spaces around stereo=1
				// therefore do no harm, but stereo = 1, or a value that holds another '=', is
				// skipped. Names are matched case-sensitively.
				String[] param = params[i].split("=");
				if(param.length == 2) {
					String name = param[0];
					String value = param[1];
					if("maxplaybackrate".equals(name)) {
						maxPlaybackRate = parseIntOrDefault(value);
					} else if ("stereo".equals(name)) {
						stereo = parseIntOrDefault(value);
					} else if ("cbr".equals(name)) {
						cbr = parseIntOrDefault(value);							
					} else if ("useinbandfec".equals(name)) {
						useInbandFec = parseIntOrDefault(value);
					} else if ("usedtx".equals(name)) {
						useDtx = parseIntOrDefault(value);
					} else if ("sprop-maxcapturerate".equals(name)) {
						spropMaxCaptureRate = parseIntOrDefault(value);
					} else if ("sprop-stereo".equals(name)) {
						spropStereo = parseIntOrDefault(value);
					}
				}
			}
		}
	}

	/**
	 * Any parse failure, including null, gives -1, the same as an absent parameter;
	 * maxplaybackrate=16000 gives 16000.
	 */
	private static int parseIntOrDefault(String value) {
		int result = -1;
		try {
			result = Integer.parseInt(value);
		} catch(Throwable e) {
			
		}
		return result;
	}

	public final String toString() {
		return "OpusParam [maxplaybackrate=" + maxPlaybackRate + ", stereo=" + stereo + ", cbr=" + cbr + ", useinbandfec="
				+ useInbandFec + ", usedtx=" + useDtx + ", sprop_maxcapturerate=" + spropMaxCaptureRate + ", sprop_stereo="
				+ spropStereo + "]";
	}
}
