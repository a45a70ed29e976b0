package com.oblezo.android.media;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds RTP sessions. The list accessors are synchronized, but the close loops are not.
 */
public class MediaRTPSessions {

	private List mediaRTPSessionsList;

	public MediaRTPSessions() {
		mediaRTPSessionsList = new ArrayList();
	}

	public void closeAllSessions(boolean destroySession) {
		for (Iterator iterator = mediaRTPSessionsList.iterator(); iterator.hasNext();) {
			RTPSession rtpSession = (RTPSession) iterator.next();
			rtpSession.close(destroySession);
		}
	}

	/**
	 * Runs init() again on each audio session in the list. The list itself is not changed.
	 */
	public void reinitSessions() {
		for (Iterator iterator = mediaRTPSessionsList.iterator(); iterator.hasNext();) {
			RTPSession rtpSession = (RTPSession) iterator.next();
			if (rtpSession.rtpSessionType == RTPSession.RTPSessionType.AUDIO) {
				rtpSession.init();
			}
		}
	}

	public synchronized List getRTPSessionsList() {
		return mediaRTPSessionsList;
	}

	public synchronized void addRTPSession(RTPSession rtpSession) {
		mediaRTPSessionsList.add(rtpSession);
	}

	/**
	 * Closes without destroy, which frees the channel number, before removing the session from the
	 * list.
	 */
	public synchronized void removeRTPSession(RTPSession rtpSession) {
		// close RTP Session, than remove from list
		rtpSession.close(false);
		mediaRTPSessionsList.remove(rtpSession);
	}
}
