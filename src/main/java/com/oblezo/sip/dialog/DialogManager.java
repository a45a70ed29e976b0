/*
 * Keeps a process-wide table from dialog ids to dialogs. The other methods lock on the table
 * itself, so initialize must run once before any of them. A dialog may be registered under several
 * ids, and each id is recorded in the dialog's pendingRequests set so that removeDialog can drop
 * all of them together. resetDialogs pushes new listen points into the registered SIP dialogs, and
 * dumpDialogs renders the table for debugging.
 */
package com.oblezo.sip.dialog;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.transport.Endpoint;
import com.oblezo.transport.TransportInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DialogManager
{
    public static Map dialogTable = null;

    public static void initialize()
    {
        // A second call throws, so the table and its registrations are never replaced.
        if(dialogTable != null)
        {
            throw new IllegalStateException("DialogManager is already initialized");
        } else
        {
        	dialogTable = new HashMap();
            return;
        }
    }

    /**
     * Returns null when the id was claimed or this dialog already holds it, and returns the
     * current owner otherwise. Example: if id D maps to dialog A, addDialog(B, D) returns A and
     * leaves the table unchanged.
     */
    public static AbstractDialog addDialog(AbstractDialog dialog, DialogId dialogId)
    {
        AbstractDialog result = null;
        synchronized(dialogTable) {
	        // This dialog already owns the id, so nothing changes and the method returns before
	        // logging.
	        if(dialog.pendingRequests.contains(dialogId))
	        {
	            return null;
	        } else
	        {
	        	result = (AbstractDialog)dialogTable.get(dialogId);
	            // Only a free id is claimed, and it is added to pendingRequests in the same locked
	            // step so that removeDialog will find it.
	            if(result == null)
	            {
	            	dialogTable.put(dialogId, dialog);
	            	dialog.pendingRequests.add(dialogId);
	            }	           
	        }
        }
        if(AppLogger.isLoggable(Log.DEBUG))
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("DialogManager.addDialog():");
            if(result == null)
                buffer.append(" added");
            else
                buffer.append(" ALREADY EXIST");
            buffer.append(" did=").append(dialogId);
            buffer.append(" dlg=").append(dialog);
            buffer.append(" thread=").append(Thread.currentThread().getName());
            AppLogger.debug("DlgManager", buffer.toString());
        }
        return result;
    }

    public static void removeDialog(AbstractDialog dialog)
    {
    	// onCleanup runs before the table lock is taken.
    	dialog.onCleanup();
        boolean flag = false;
        synchronized(dialogTable)
        {
            for(Iterator iterator = dialog.pendingRequests.iterator(); iterator.hasNext();)
            {
                DialogId dialogId = (DialogId)iterator.next();
                // The debug line is logged only if at least one entry was actually removed.
                boolean removed = dialogTable.remove(dialogId) != null;
                flag = flag || removed;
            }

            // After this the dialog holds no registered ids, so a repeated removeDialog removes
            // and logs nothing.
            dialog.pendingRequests.clear();
        }
        if(flag && AppLogger.isLoggable(Log.DEBUG))
            AppLogger.debug("DlgManager", "removeDialog(): " + dialog.toString());
    }

    /**
     * Pushes new listen points into every SIP dialog and its transport override. Other AbstractDialog
     * kinds are skipped.
     */
    public static void resetDialogs(Endpoint endpoints[])
    {
        synchronized(dialogTable)
        {
            Iterator iterator = dialogTable.values().iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                Object dialog = iterator.next();
                if (dialog instanceof SipDialog)
                {
                    SipDialog sipdialog = (SipDialog)dialog;
                    AppLogger.debug("DlgManager", "reset dialogId " + sipdialog.dialogId);
                    sipdialog.setListenPoints(endpoints);
                   	// The transport override gets the same listen points and then re-selects its
                   	// first usable entry.
                   	TransportInfo targetoverride = sipdialog.transportOverride;
                    if(targetoverride != null)
                    {
                    	targetoverride.setListenPoints(endpoints);
                    	targetoverride.selectFirstUsable();
                    }
                }
            } while(true);
        }
    }

    public static String dumpDialogs()
    {
        // A dialog may be registered under several ids; list each dialog once
        Map dialogsById = new HashMap();
        synchronized (dialogTable) {
        	Iterator iterator = dialogTable.values().iterator();
        	while (iterator.hasNext()) {
        		AbstractDialog dialog = (AbstractDialog) iterator.next();
        		// The snapshot is taken under the lock, so the formatting below runs without
        		// holding it.
        		dialogsById.put(dialog.dialogId, dialog);
        	}
        }

        StringBuffer stringbuffer = new StringBuffer();
        // The size shown counts distinct dialogs, not table entries.
        stringbuffer.append("~~~~~~~~~~~~~~~~~~~ dialogsTable size=").append(dialogsById.size()).append("~~~~~~~~~~~~~~~~~~~~~\r\n");
        Iterator iterator = dialogsById.values().iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            AbstractDialog dialog = (AbstractDialog)iterator.next();
            stringbuffer.append(dialog.dialogId).append(" --> ").append(dialog).append('\r').append('\n');
        } while(true);
        stringbuffer.append("~~~~~~~~~~~~~~~~~~~ end of dialogsTable ~~~~~~~~~~~~~~~~~~~~~~~\r\n");
        return stringbuffer.toString();
    }
}
