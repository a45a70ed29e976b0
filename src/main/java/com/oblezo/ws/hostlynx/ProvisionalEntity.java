/*
 * Serializable base for named records that carry a description, a ProvisionalStatus, creation and
 * modification timestamps, and new and predefined flags. Subclasses decide where the id is stored
 * through getId and setId. Name and description start empty and status starts ACTIVE, while both
 * dates stay null until set.
 */
package com.oblezo.ws.hostlynx;

import java.io.Serializable;
import java.util.Calendar;

public abstract class ProvisionalEntity implements Serializable {

	protected String name = "";

	protected String description  = "";

	/**
	 * ACTIVE has the highest intValue, so ProvisionalStatus.mostStrict yields the other status
	 * whenever this default is combined with anything else.
	 */
	protected ProvisionalStatus status = ProvisionalStatus.ACTIVE;

	protected Calendar creationDate;

	protected Calendar lastModificationDate;

	protected boolean isNew = false;

	protected boolean predefined;

	protected boolean alreadyInitialized;


	public Calendar getCreationDate() {

		return creationDate;
	}


	public String getDescription() {

		return description;
	}


	/**
	 * toString calls this, so each subclass's id appears in the string form.
	 */
	public abstract Long getId();


	public Calendar getLastModificationDate() {

		return lastModificationDate;
	}


	public String getName() {

		return name;
	}


	public ProvisionalStatus getStatus() {

		return status;
	}


	public boolean isNew() {

		return isNew;
	}


	public boolean isPredefined() {

		return predefined;
	}


	public void setCreationDate(Calendar creationDate) {

		this.creationDate = creationDate;
	}


	public void setDescription(String description) {

		this.description = description;
	}


	public abstract void setId(Long id);


	public void setLastModificationDate(Calendar lastModificationDate) {

		this.lastModificationDate = lastModificationDate;
	}


	public void setName(String name) {

		this.name = name;
	}


	public void setNew(boolean aNew) {

		isNew = aNew;
	}


	public void setPredefined(boolean predefined) {

		this.predefined = predefined;
	}


	public void setStatus(ProvisionalStatus status) {

		this.status = status;
	}


	public String toString() {

		// Null dates print as empty text, and set dates print through Calendar.getTime. Example:
		// id 7, name "a", empty description, ACTIVE, no dates gives ProvisionalEntity{id=7,
		// name='a', description='', status=Active, creationDate=, lastModificationDate=}.
		return "ProvisionalEntity{" + "id=" + getId() + ", name='" + getName() + '\'' + ", description='" + getDescription() + '\'' + ", status=" + getStatus() + ", creationDate=" +
				(getCreationDate() != null ? getCreationDate().getTime() : "") + ", lastModificationDate=" + (getLastModificationDate() != null ? getLastModificationDate().getTime() : "") + '}';
	}
}
