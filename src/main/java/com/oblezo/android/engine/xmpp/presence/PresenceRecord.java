/*
 * Maps one presence of a JID, with its priority, show state, status text, hash and resource, to
 * and from a database row. toContentValues lower-cases the JIDs and resource and stamps the
 * current time. populate fills the fields back from the column list loaded from a row, and
 * newInstance supplies blank records for that loading.
 */
package com.oblezo.android.engine.xmpp.presence;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;

import java.util.Iterator;
import java.util.List;

public final class PresenceRecord extends Record {
	public String jid;
	public int priority;
	public PresenceStatus showType;
	public String statusText;
	public String hash;
	public String localJid;
	public String resource;
	
	/**
	 * myJid is the owner, stored as LOCAL_JID, and thereJid is the contact, stored as JID; both
	 * must be non-null before toContentValues, which lower-cases them.
	 */
	public PresenceRecord(String myJid,String thereJid) {
		this.statusText = "";
		this.showType = PresenceStatus.OFFLINE;
		// Byte.MIN_VALUE, which is -128, is the priority used when none is set.
		this.priority = Byte.MIN_VALUE;
		this.hash = "";
		this.resource = "DEFAULT_RESOURCE";
		this.jid = thereJid;
		this.localJid = myJid;
	}
	
	public PresenceRecord() {
		this.statusText = "";
		this.showType = PresenceStatus.OFFLINE;
		this.priority = Byte.MIN_VALUE;
		this.hash = "";
		this.resource = "DEFAULT_RESOURCE";
	}


	@Override
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		 contentValues.put("PRIORITY", priority);
		 // TIME records the moment of conversion, not of the presence, and populate never reads it
		 // back.
		 contentValues.put("TIME", System.currentTimeMillis());
		 
		 contentValues.put("statusStr", BaseTable.nullToEmpty(statusText));
		 // A null showType leaves the showType column out of the values rather than storing null.
		 if(showType!=null)
			 contentValues.put("showType", showType.toString());
		 
		 contentValues.put(
		            "LOCAL_JID", localJid.toLowerCase());
		
		
		contentValues.put("JID", jid.toLowerCase());
		
		 contentValues.put("hash", (BaseTable.nullToEmpty(hash)));
		 // without an explicit resource the bare JID is stored as resource
		 if(resource.equals("DEFAULT_RESOURCE")) {
			 // For jid Bob@Host with the default resource, RESOURCE becomes bob@host.
			 contentValues.put("RESOURCE", jid.toLowerCase());
		 } else {
			 contentValues.put("RESOURCE", resource.toLowerCase());
		 }
		return contentValues;
	}

	@Override
	public void populate(List columns2) {
		Iterator iterator = columns2.iterator();
		do {
			if(!iterator.hasNext()) {
			
				return;
			} else
			{
            	Column column = (Column)iterator.next();
	            // Columns are matched by exact name; unmatched names such as TIME are ignored, and
	            // values are taken as stored, which is already lower-case for the JIDs and
	            // resource.
	            if(column.columnName.equals("PRIORITY"))
	            	priority = (Integer)column.value;
	            else
	            if(column.columnName.equals("statusStr"))
	            	statusText = (String)column.value;
	            else
	            if(column.columnName.equals("showType"))
	            {
	                String as = (String)column.value;
	                // valueOf throws IllegalArgumentException for text that names no
	                // PresenceStatus constant; a null column keeps the current value, OFFLINE on a
	                // fresh record.
	                if(as != null)
	                	this.showType = PresenceStatus.valueOf(as);
	            } else
	            if(column.columnName.equals("RESOURCE"))
	            	resource = (String)column.value;
	            else
	            if(column.columnName.equals("LOCAL_JID"))
	            	localJid = (String)column.value;
	            else
	            if(column.columnName.equals("JID"))
	            	jid = (String)column.value;
	            else
	            if(column.columnName.equals("hash"))
	            	hash = (String)column.value;
	        }
			
								
		}
		while (true);
	}

	@Override
	public Record newInstance() {
		return new PresenceRecord();
	}

}
