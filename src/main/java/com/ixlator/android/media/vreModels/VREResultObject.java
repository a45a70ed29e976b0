/*
 * Builds a voice-recognition result holding one info object and a list of contact objects, either
 * from a recognition result or from values passed in directly. The recognition constructor walks
 * every option of every user result. It turns enterprise options into new contact objects and
 * resolves all other options against a copy of the private address book, fetched from the service
 * connection singleton.
 */
package com.ixlator.android.media.vreModels;

import com.ixlator.android.media.acnlp.data.AcNlpRecognitionResult;
import com.ixlator.android.media.acnlp.data.AcNlpUserOption;
import com.ixlator.android.media.acnlp.data.AcNlpUserResult;
import com.ixlator.android.media.service.AcNlpServiceConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VREResultObject{

	/**
	 * The call info object.
	 */
	private VREInfoObject vreInfoObject;
	
	/**
	 * The list of contacts.
	 */
	private List vreContactObjects = new ArrayList();
	
	public VREResultObject(){}
	
	/**
	 * Options are taken user result by user result, so the contact list keeps the recognition
	 * order. An option whose type check, factory call or lookup throws is dropped without
	 * affecting the rest; for example, a null type skips just that option.
	 */
	public VREResultObject(AcNlpRecognitionResult result) {
		vreInfoObject = new VREInfoObject(result);
		vreContactObjects = new ArrayList<VREContactObject>();
		
		Iterator iterResultItr = result.getResults().iterator();
		while(iterResultItr.hasNext()){
			AcNlpUserResult ur =(AcNlpUserResult)iterResultItr.next();
			Iterator opItr = ur.options.iterator();
			while(opItr.hasNext()){
				AcNlpUserOption o = (AcNlpUserOption)opItr.next();
				try{
					if (ur.type.equals("E")) {
						vreContactObjects.add(VREContactObject.createEnterpriseContact(o));
					} else {
						// private contact from the private address book
						VREContactObject contact = (VREContactObject)AcNlpServiceConnection.getInstance().getPrivateAddressBookCopy().get(o.contactId);
						vreContactObjects.add(contact);
					}
				} catch (Throwable e) {
					// catch all
				}
			}
		}
	}

	/**
	 * Initializes a new instance.
	 * 
	 * @param contacts
	 *            The list of contacts.
	 * @param callInfoObject
	 *            The call info object.
	 */
	public VREResultObject(List contacts, VREInfoObject callInfoObject) {
		// The caller's list is kept as is, not copied, so later changes to it show up here.
		vreContactObjects = contacts;
		vreInfoObject = callInfoObject;
	}
	
	public List getVreContactObjects() {
		return vreContactObjects;
	}
	
	public VREInfoObject getVreInfoObject(){
		return vreInfoObject;
	}
	
	public void setVreContactObjects(List vreContactObjects){
		this.vreContactObjects = vreContactObjects;
	}
	
	public void setVreInfoObject(VREInfoObject vreInfoObject){
		this.vreInfoObject = vreInfoObject;
	}

	@Override
	public String toString() {
		return "VREResultObject [contacts=" + vreContactObjects
				+ ", vreInfoObject=" + vreInfoObject + "]";
	}

}
