/*
 * Loads short-to-full number pairs from raw maps or BShortNumber objects and finds the full number
 * by an exact match on the short form. Pairs are checked in load order, so when short numbers
 * repeat, the one loaded first wins. When nothing matches, or when the list was never created, the
 * result is null.
 */
package com.oblezo.android.pico.callpolicy;

import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BShortNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * A list mapping short numbers to their full numbers.
 */
public final class ShortNumberList {

	// Members
	// -------
    
    private Vector entries;
    
	// Constructors
	// ------------
    
    public ShortNumberList(Set set) {
    	try
		{
	        // A null set throws here, before entries is created, so getFullNumber then returns
	        // null for any number.
	        Iterator e = set.iterator();
	        entries = new Vector();
	        
	        while (e.hasNext())
	        {
	            ShortNumberEntry data_entry;
	            Object object = e.next();
	            // Map values are copied into a fresh BShortNumber so that both input forms are
	            // read through getSn and getFn below.
	            BShortNumber pom_entry = new BShortNumber();
	            if(object instanceof HashMap)
	            {
	            	HashMap map = (HashMap) object;
	            	// A missing "sn" or "fn" key, or an element of another class at the cast
	            	// below, ends loading with the earlier pairs kept.
	            	String sn = map.get("sn").toString();
		        	String fn = map.get("fn").toString();
		        	pom_entry.setSn(sn);
		        	pom_entry.setFn(fn);
	            }
	            else
	            {
	            	pom_entry = (BShortNumber) object;
	            }
	            data_entry = new ShortNumberEntry(this);
	            data_entry.shortNumber = pom_entry.getSn();
	            data_entry.fullNumber = pom_entry.getFn();
	            entries.addElement(data_entry);
	        }
		}
		catch (NullPointerException e)
		{
			AppLogger.debug("ShortNumberManipulation", "short number list is null");
			AppLogger.debug("ShortNumberManipulation", "short number list is null");
		}
        catch (Exception e)
        {
            AppLogger.debug("ShortNumberManipulation", e.toString());
            AppLogger.debug("ShortNumberManipulation", e.toString());

        }
    	
    }

	// Methods
	// -------
	
    // returns the number inserted in the list as full number
    // or null if it is not found in the list
    public final String getFullNumber(String number) {
    	if (entries != null) {    		    		
        	for (int i = 0; i < entries.size(); i++) {
        		ShortNumberEntry data = (ShortNumberEntry)entries.elementAt(i);
        		if (data.shortNumber.equals(number)) {
        			AppLogger.debug("ShortNumberManipulation", "short number " + number + " found in list");
        			return data.fullNumber;
        		}
        	}
        	AppLogger.debug("ShortNumberManipulation", "short number " + number + " not found in white list");
        	return null;
    	}
    	else {
    		return null;
    	}
    }
    
 
} // ShortNumberList
