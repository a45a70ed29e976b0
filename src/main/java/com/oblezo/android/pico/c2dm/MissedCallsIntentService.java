/*
 * Merges missed calls from a wakeful intent into the local call log. handleIntentWork takes the
 * serialized MissedCallRecord list from the "data" extra. It skips each record whose call id is
 * already in the call-id store or whose replaces id is in the replace-id store, and adds the rest
 * to CallsTable. Both stores are cleared after the loop, so the stored ids are checked against one
 * batch and then discarded.
 */
package com.oblezo.android.pico.c2dm;

import android.content.Intent;

import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.gcm.MissedCall.MissedCallRecord;
import com.oblezo.android.pico.prefs.MissedCallStores;
import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class MissedCallsIntentService extends WakefulIntentService
{
	public MissedCallsIntentService() 
	{
		super("MissedCallsIntentService");
	}
	
	/**
	 * Each element is cast to String and compared with equals. A null id never matches, so a
	 * record without a replaces id is filtered by its call id alone.
	 */
	private static boolean containsId(List list, String id)
	{
		if (id == null)
		{
			return false;
		}
		
		for (Object obj : list)
		{
			if (((String) obj).equals(id))
			{
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public final void handleIntentWork(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		
		try 
		{
			AppLogger.error("MissedCallsIntentService", "start missed call DB sync");
		
			ArrayList<MissedCallRecord> missedCallsArray = (ArrayList<MissedCallRecord>) intent.getSerializableExtra("data");
			
			List callIds = MissedCallStores.getCallIdStore().getAll();
			List replaceIds = MissedCallStores.getReplaceIdStore().getAll();
			
			for (MissedCallRecord missedCallRecord: missedCallsArray)
			{
				String callId = missedCallRecord.getCallId();
				String repaclesId = missedCallRecord.getReplaces();
				
				AppLogger.debug("MissedCallsIntentService", "check missed call with callid: " + callId + " replaceid: " + repaclesId);
				
				if (containsId(callIds, callId) || containsId(replaceIds, repaclesId))
				{
					continue;
				}
				
				ContactUtils.findContact(missedCallRecord.getCaller());
				
				// The record's GMT time is passed as both time arguments of the CallRecord.
				CallRecord callRecord = new CallRecord(
						missedCallRecord.getCaller(), missedCallRecord.getGmtTime(),
						missedCallRecord.getGmtTime(), 3);
				
				CallsTable.getInstance().addCall(callRecord); 
				
				AppLogger.error("MissedCallsIntentService", "add missed call caller: " + missedCallRecord.getCaller());
			}
			
			//clear store
			MissedCallStores.getCallIdStore().clear();
			MissedCallStores.getReplaceIdStore().clear();
		}
		catch(Throwable e)
		{
			AppLogger.errorWithThrowable("MissedCallsIntentService","start activity error",e);
		}	
	}	
}
