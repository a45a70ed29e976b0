package com.oblezo.sdp;


import java.util.List;

/**
 * Utils for checking SDP
 *
 */
public final class SdpMediaFilter
{
    /**
     * Returns boolean value indicating if the SDP offer contains an acceptable video media
     * @param sdpContents - contents of SDP; null or empty gives false
     * @param acceptableVideoCodecs list of acceptable video codecs; can be null - means not to make this test
     * @return true if there is an active media of type video with a non-zero port, matching the list
     * if one is given. false otherwise
     */
    public static boolean hasMatchingVideo(byte [] sdpContents, 
    	List/*<Codec>*/ acceptableVideoCodecs) throws SdpException
    {
    	if(sdpContents == null || sdpContents.length == 0)
    		return false;
    	SessionDescription offer = new SessionDescription();
    	// Malformed SDP is not treated as "no video". It throws SdpException to the caller.
    	offer.parse(sdpContents);
        int mdcount = offer.mediaDescriptions.size();
        for (int i = 0; i < mdcount; i++)
        {
			MediaDescription oMediaDescr = offer.getMediaDescription(i);
			MediaAnnouncement oMediaAnn = oMediaDescr.getMediaAnnouncement();
			if (!oMediaAnn.mediaType.equalsIgnoreCase("video")) continue;
			// A port of 0 marks a rejected or disabled stream, so it is skipped.
			if (oMediaAnn.port == 0) continue;
			// check if the video is inactive:
			
			boolean inactive = false;
	        int acount = oMediaDescr.attributes.size();
			for (int ai = 0; ai < acount; ai++)
	        {
	            String aname = oMediaDescr.getAttribute(ai).name;
	            // Only an attribute on the media itself counts. A session-level a=inactive is not
	            // checked here.
	            if (aname.equalsIgnoreCase(Direction.INACTIVE.getValue()))
	            {
	            	inactive = true;
	                break;
	            }
	        }
			if (inactive)
			{
				continue;
			}

			if(acceptableVideoCodecs != null)
			{
				// check the video codecs:
				
				int mcount = oMediaAnn.formats.size();
				boolean matched = false;
				for (int m = 0; m < mcount; m++)
				{
					// Every format is looked up through its rtpmap value, first as a PREFERRED
					// codec and then as a FALLBACK one.
					String formatAttr = OfferAnswerUtil.getAttributeValue(oMediaDescr,
	        			offer, "rtpmap",
						oMediaAnn.getFormat(m));
					Codec c = OfferAnswerUtil.findCodec(acceptableVideoCodecs, 
						formatAttr,
						null, CodecKind.PREFERRED);
					if(c == null)
						c = OfferAnswerUtil.findCodec(acceptableVideoCodecs,
							formatAttr, null, CodecKind.FALLBACK);
					if(c != null)
					{
						matched = true;
						break;
					}
				}
				if(!matched) 
					continue;
			}
			return true;
        }
        return false;
    }
}
