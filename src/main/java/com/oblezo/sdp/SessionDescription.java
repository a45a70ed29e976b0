package com.oblezo.sdp;

import com.oblezo.log.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Session Description Protocol (SDP) session description:
 * parses and writes the session lines and its media descriptions.
 */
public final class SessionDescription implements Cloneable
{

	/**
	 * v=  (protocol version)
	 */
	int protocolVersion = -1;
	/**
	 * o=  (owner/creator and session identifier).
	 */
	Origin origin;
	/**
	 * s=	(session name)
	 */
	String sessionName;
	/**
	 * i=* (session information)
	 */
	String information;
	/**
	 * u=* (URI of description)
	 */
	String uri;
	/**
	 * e=* (email address)
	 */
	String email;
	/**
	 * p=* (phone number)
	 */
	String phone;
	/**
	 * c=* (connection information - not required if included in
	 * all media)
	 */
	ConnectionInfo connection;
	
	/**
	 * b=*
	 */
	ArrayList/*<Bandwidth>*/ bandwidths = new ArrayList();
	/**
	 * One or more time descriptions ("t=" and "r=" lines)
	 */
	ArrayList/*<TimeDescription>*/ timeDescriptions = new ArrayList();
	/**
	 * z=* (time zone adjustments)
	 */
	TimeZoneAdjustment timeZone;
	/**
	 * k=* (encryption key)
	 */
	EncryptionKey key;
	/**
	 * a=* (zero or more session attribute lines)
	 */
	ArrayList/*<Attribute>*/ attributes = new ArrayList();
	/**
	 * Zero or more Media descriptions
	 */
	ArrayList/*<MediaDescription>*/ mediaDescriptions = new ArrayList();

    /**
     * Parses the stream, where the session description formatted, for
     * <p>Each line must have '=' as its second character.
     * Parsing stops after the media descriptions.
     *
     * @param stream to parse
     */
    private void parseStream(InputStream stream) throws SdpException
    {
		// clear all
        protocolVersion = -1;
		origin =  null;
		sessionName =  null;
        information =  null;
        uri =  null;
        email =  null;
        phone =  null;
        connection =  null;
    	bandwidths.clear();
        timeDescriptions.clear();
        timeZone =  null;
        key =  null;
        attributes.clear();
        mediaDescriptions.clear();

        String line = null;
		BufferedReader reader = new BufferedReader(
			new InputStreamReader(stream),8192);

    	// This is true when a nested loop has already read the next line into line, so the outer
    	// loop must not read again.
    	boolean parentReadLine = false;
        parseLoop:
        while(true)
        {
        	try
        	{
	            if(!parentReadLine) 
	            {
            		line = reader.readLine();
		            // skip a single empty or NUL line
	    			if (line != null && (line.length() == 0 || line.equals("\0")))
	    				line = reader.readLine();
				}
	            parentReadLine = false;
			}
        	catch (IOException e)
        	{
    		    throw new SdpException("i/o exception:"+e);
            }
            // A blank line or the end of input ends the session. Lines after a double blank are
            // ignored.
            if (line == null || line.length() == 0 || line.equals("\0")) 
            {
            	try
            	{
    		        reader.close();
                }
            	catch (IOException e)
            	{
            		throw new SdpException("closing error: "+e);
            	}
                break;
            }
	    	// A one-character line is reported as SdpException here.
	    	if (line.length() < 2 || line.charAt(1) != '=')
	   			throw new SdpException("The 2nd character isn't '=', in line:"+line);
		    String satr = line.substring(2).trim();
	    	switch (line.charAt(0))
	        {
        	case 'v':
	            if (protocolVersion != -1) {
	                throw new SdpException(
					"Encounter the 2nd 'v=...', in line:"+line);
	            }
	    		try
	    		{
	            	setProtocolVersion(Integer.parseInt(satr));
			    }
		    	catch (NumberFormatException e)
		    	{
		    		throw new SdpException("'v=...' wrong number format");
		    	}
	            break;
        	case 'o':
				if (origin != null) {
	                throw new SdpException(
					"Encounter the 2nd 'o=...', in line:"+line);
	            }
			    Origin org = new Origin();
			    // Six fields are expected: user, session id, version, network type, address type
			    // and address.
			    StringTokenizer str = new StringTokenizer(satr, " ",false /* don't return delimiters as tokens */);
    		    if (str.countTokens() != 6) throw new SdpException("Origin: wrong token number in string:\n"+satr);
			    org.userName = str.nextToken();
				try
				{
				    org.sessionId = Long.parseLong(str.nextToken());
				    if(org.sessionId < 0) throw new NumberFormatException();
				}
				catch(NumberFormatException e)
				{
					throw new SdpException("Origin: wrong sessionId number format in string:\n"+satr);
				}
				try	
				{
				    org.sessionVersion = Long.parseLong(str.nextToken());
				    if(org.sessionVersion < 0) throw new NumberFormatException();
				}
				catch(NumberFormatException e)
				{
					throw new SdpException("Origin: wrong sessionVersion number format in string:\n"+satr);
				}
				String aTypeStr = str.nextToken();
				if(!aTypeStr.equals("IN")) 
				{
					throw new SdpException("Origin: wrong value of field 'network type'="+aTypeStr+
						", must be 'IN'");
				}
			    org.setAddressType(str.nextToken());
				org.address = str.nextToken();
	            setOrigin(org);
				break;

        	case 's':
				if (sessionName != null) {
	                throw new SdpException(
					"Encounter the 2nd 's=...', in line:"+line);
	            }
				sessionName = satr;
	            break;

        	case 'i':
				if (information != null) {
	                throw new SdpException(
					"Encounter the 2nd 'i=...', in line:"+line);
	            }
	            information = satr;
	            break;

        	case 'u':
				if (uri != null) {
	                throw new SdpException(
					"Encounter the 2nd 'u=...', in line:"+line);
	            }
	            uri = satr.trim();
	            break;

        	// Repeated e= and p= lines are not rejected. The last one read replaces the others.
        	case 'e':
	            email = satr;
	            break;

        	case 'p':
	            phone = satr;
	            break;

        	case 'c':
	            if (connection != null) {
	                throw new SdpException(
					"Encounter the 2nd 'c=...', in line:"+line);
	            }
	            ConnectionInfo sessionConnection = new ConnectionInfo();
	            sessionConnection.parse(satr);
			    setConnection(sessionConnection);
	            break;

        	case 'b':
	            Bandwidth b = new Bandwidth();
	            b.parse(satr);
			    b.validate();
	            bandwidths.add(b);
				break;

        	case 't':
	            TimeDescription td = new TimeDescription();
			    str = new StringTokenizer(satr, " ",false /* don't return delimiters as tokens */);
	
	    		// make sure everything looks ok
			    if (str.countTokens() != 2) throw new SdpException("TimeDescription: wrong token number," +
					" string:" + satr);

				long startTime,stopTime;
				try	
				{
			    	startTime = Long.parseLong(str.nextToken());
					if(startTime < 0) throw new NumberFormatException();
			    	stopTime = Long.parseLong(str.nextToken());
					if(stopTime < 0) throw new NumberFormatException();

				}
				catch(NumberFormatException e)
				{
					throw new SdpException("ConnectionInfo: wrong time number format in string:\n"+satr);
				}
	    		td.startTime = startTime;
	    		td.stopTime = stopTime;
 				
 				// Read repeat time:
	            while(true)
		        {
		        	try
		        	{
			            line = reader.readLine();
		    			if (line != null && (line.length() == 0 || line.equals("\0")))
		    				line = reader.readLine();
					}
		        	catch (IOException e)
		        	{
    			        throw new SdpException("i/o exception:"+e);
		            }
		            // A line whose first character is not 'r' is passed back through
		            // parentReadLine without checking its '='.
		            if(line == null || line.length() == 0 || line.charAt(0) != 'r') 
		            {
	    	    		parentReadLine = true;
		            	break;
		            }
		            if (line.length() < 2 || line.charAt(1) != '=')
            			throw new SdpException("The 2nd character isn't '=', in line:"+line);
			        satr = line.substring(2).trim();

	    	    	RepeatTime t = new RepeatTime();
	    			t.parse(satr);

 					td.repeatTimes.add(t);
	            }
	            addTimeDescription(td);
	    		// The loop above always stops with a line that has been read but not handled, so
	    		// the outer loop must process it next.
	    		parentReadLine = true; 
	            break;

        	case 'z':
				if (timeZone != null) {
	                throw new SdpException(
					"Encounter the 2nd 'z=...' in line:"+line);
	            }
				TimeZoneAdjustment adjustment = new TimeZoneAdjustment();
	    		adjustment.parse(satr);
			    adjustment.validate();
			    timeZone = adjustment;
	            break;

        	case 'k':
				if (key != null) {
	                throw new SdpException(
					"Encounter the 2nd 'k=...' in line:"+line);
	            }
				EncryptionKey sessionKey = new EncryptionKey();
				sessionKey.parse(satr);
				sessionKey.validate();
				key = sessionKey;
				break;

        	case 'a':
	            com.oblezo.sdp.Attribute a = new com.oblezo.sdp.Attribute();
	            a.parse(satr);
				a.validate();
	            attributes.add(a);
	            break;

        	// Media sections run to the end of the input. Once the first m= line is seen,
        	// session-level lines are no longer accepted.
        	case 'm':
		        // Process media type
	            while(line != null && line.length() != 0 && !line.equals("\0"))
	            {
	 	    	    MediaDescription m = new MediaDescription();
		        	MediaAnnouncement ma = new MediaAnnouncement();
	        		// satr holds the text of the current m= line, whether it was read by the outer
	        		// loop or by the inner loop below.
	        		ma.parse(satr);
			        ma.validate();

	    		    m.mediaAnnouncement = ma;
	    		    
	            	mediaLines:
	            	while(true)
			        {
			        	try
			        	{
				            line = reader.readLine();
		    				if (line != null && (line.length() == 0 || line.equals("\0")))
		    					line = reader.readLine();
						}
			        	catch (IOException e)
			        	{
				            throw new SdpException("i/o exception:"+e);
			            }
			            if(line == null || line.length() == 0 || line.equals("\0")) 
			            {
							// add this section to the session
		            		addMediaDescription(m);
		    				break;
			            }
			            if (line.length() < 2 || line.charAt(1) != '=')
            				throw new SdpException("The 2nd character isn't '=', in line:"+line);
				        satr = line.substring(2).trim();
			            switch (line.charAt(0))
			            {
			            case 'a':
        	            	// Media attributes are not validated when parsed here, unlike session
        	            	// attributes.
        	            	a = new com.oblezo.sdp.Attribute();
        		            a.parse(satr);
        	            	m.addAttribute(a);
        	        		break;

	    		        // The new m= line stays in line and satr, so the outer while loop starts
	    		        // the next media description from it.
	    		        case 'm':
				    		// add this section; the next media description starts here
		            		addMediaDescription(m);
        	        		break mediaLines;

            	    	case 'i':
				    		if (m.information != null) {
				                throw new SdpException
							("Encounter the 2nd for the media description 'i=...', in line:"+line);
				            }
                			m.information = satr;
	    	        		break;

	        	    	case 'c':
					    		if (m.connectionInfo != null) {
		    		            	throw new SdpException(
						    			"Encounter the 2nd for the media description 'c=...', in line:"+line);
    							}
				    			ConnectionInfo connectionInfo = new ConnectionInfo();
				    			connectionInfo.parse(satr);
			            		connectionInfo.validate();
	    				    	m.connectionInfo = connectionInfo;
	            				break;

						case 'b':
				    		Bandwidth mediaBandwidth = new Bandwidth();
				    		mediaBandwidth.parse(satr);
			            	mediaBandwidth.validate();
							m.bandwidths.add(mediaBandwidth);
							break;

						case 'k':
							if (m.encryptionKey != null) {
								throw new SdpException(
									"Encounter the 2nd for the media description 'k=...' in line:"+line);
		    				}
							EncryptionKey encryptionKey = new EncryptionKey();
							encryptionKey.parse(satr);
							encryptionKey.validate();
			            	m.encryptionKey = encryptionKey;
		    	        	break;

						default : 
	    	    	    	throw new SdpException("Meida description: illegal line type in line:"+line);
					}
				}
	        }
	        // Finished parsing the media descriptions
        	try
        	{
    	        reader.close();
	        }
        	catch(IOException e)
        	{
        		throw new SdpException("close error: "+e);
        	}
            // Parsing ends here, so validate runs once on the whole description.
            break parseLoop;

        	default: 
			    throw new SdpException("Session description: illegal line type, line:"+line);
        	}
        }
		// validate runs on every successful parse, so a description with no c= line and no media
		// descriptions is rejected.
		validate();
    }
    
    /**
     * Writes out this SessionDescription in a <code>application/sdp</code>
     * MIME format.
     *
     * @param outStream The OutputStream to write the SDP data to.
     * @throws SdpException
     */
    private void writeTo(OutputStream outStream) throws SdpException
    {
        
		// Check mandatory fields
		validate();
		
       	Bandwidth bandwidth;
       	MediaDescription mediaDescription;
       	TimeDescription timeDescription;

		PrintWriter writer = new PrintWriter(outStream);
		
        // Fields are written in a fixed order, whatever order they were parsed in.
        writer.print("v=" + protocolVersion + "\r\n");

		if(origin != null)
	        writer.print("o=" + origin.toString() + "\r\n");

		if(sessionName != null)
		    writer.print("s=" + sessionName + "\r\n");
    	
		if(information != null)
	        writer.print("i=" + information + "\r\n");

		if(uri != null)
	        writer.print("u=" + uri + "\r\n");

		if(email != null)
	        writer.print("e=" + email + "\r\n");

		if(phone != null)
	        writer.print("p=" + phone + "\r\n");
			
		if(connection != null)
	        writer.print("c=" + connection.toString() + "\r\n");

        int size = bandwidths.size();
        for(int i = 0; i < size; i++) 
		{
        	bandwidth = this.getBandwidth(i);
   		    writer.print("b=" + bandwidth.toString() + "\r\n" );
   		}
   		size = timeDescriptions.size();
   		for (int i=0; i < size; i++)
   		{
   		    timeDescription = getTimeDescription(i);
			writer.print("t=" + timeDescription.toString() + "\r\n");
			int repeatCount = timeDescription.repeatTimes.size();
			for (int j=0; j < repeatCount; j++)
			{
				writer.print("r=" + timeDescription.getRepeatTime(j).toString()+ "\r\n");
			}
	   	}
		
		if (timeZone != null)
			writer.print("z="+ timeZone.toString()+ "\r\n");

		if (key != null)
				writer.print("k=" + key.toString() + "\r\n" );

        size = attributes.size();
		for (int i = 0; i < size; i++)
		{
   		    writer.print("a=" + getAttribute(i).toString() + "\r\n" );
   		}

        size = mediaDescriptions.size();
		for (int i=0; i < size; i++)
		{
            mediaDescription = this.getMediaDescription(i);

            writer.print("m=" + mediaDescription.
                 getMediaAnnouncement().toString() + "\r\n");

			String information = mediaDescription.information;
			if (information != null)
           	 		writer.print("i="+ information+ "\r\n");

            ConnectionInfo connection = mediaDescription.connectionInfo;
           	if (connection != null)
           			writer.print("c=" + connection.toString() + "\r\n");


			int sizeInner = mediaDescription.bandwidths.size();
      		for (int j = 0; j < sizeInner; j++)
      		{
       			writer.print("b=" + mediaDescription.getBandwidth(j).toString() + "\r\n");
      		}

			EncryptionKey key = mediaDescription.encryptionKey;
			if (key != null) writer.print("k=" + key.toString() + "\r\n" );

			sizeInner = mediaDescription.attributes.size();
      		for (int j = 0; j < sizeInner; j++)
      		{
       			writer.print("a=" + mediaDescription.getAttribute(j).toString() + "\r\n" );
      		}
            
		}
        // Closing the writer flushes it and also closes the stream the caller passed in.
        writer.close();
    }
    
     
    
    /**
     * Retrieves a x-th bandwidth
     *
     * @param x Which bandwidth to retrieve.
     */
    private Bandwidth getBandwidth(int x)
    {
		return (Bandwidth)bandwidths.get(x);
    }
    
    
    
    /**
     * Retrieves a x-th  TimeDescription and
     * corresponding RepeatTime's
     *
     * @param x Which time descripition to retrieve.
     */
    private TimeDescription getTimeDescription(int x)
    {
            return (TimeDescription)timeDescriptions.get(x);
    }
    
    /** 
     * Do validation
     * @throws SdpException
     */
    private void validate() throws SdpException
	{
		// Check mandatory fields
		if(protocolVersion == -1)
		{
		    throw new SdpException("SDP: mandatory field: protocolVersion" +" isn't defined");
		}
		
		// A missing o=, s= or t= line is only logged, so descriptions without them still parse and
		// write.
		if(origin == null)
		{
			AppLogger.warning("SDP", "*SDP* mandatory field origin (o=...)" +" isn't defined");
		}
	    else
	    {
			origin.validate();
		}
		if(sessionName ==null)
		{
			AppLogger.warning("SDP", "*SDP* mandatory field session name (s=...)" +" isn't defined");
		}
		// A session c= line is needed only when there are no media descriptions. Whether each
		// media section has its own c= is not checked here.
		if(connection == null)
		{
			if (mediaDescriptions.size() == 0)
				throw new SdpException("SDP: session connection info is not defined, and no media descriptions !");
		}
		else
		{
			connection.validate();
		}
		
		int size = bandwidths.size();
		for(int i = 0; i < size; i++)
		{
			this.getBandwidth(i).validate();
		}
		if(timeDescriptions.size() == 0)
		{
		    AppLogger.warning("SDP", "*SDP* mandatory field: time description (t=...)"+" isn't defined");
		}
		else
		{
		    size = timeDescriptions.size();
		    for(int i = 0; i < size; i++)
		    {
		       	((TimeDescription)timeDescriptions.get(i)).validate();
		    }
		}
		if(timeZone != null)
		{
			timeZone.validate();
		}
		if(key != null)
		{
			key.validate();
		}
		size = attributes.size();
		for(int i = 0; i < size; i++)
		{
				this.getAttribute(i).validate();
		}
		size = mediaDescriptions.size();
		for(int i = 0; i < size; i++)
		{
				this.getMediaDescription(i).validate();
		}
	}

    /**
	 * Sets a protocol version, "v=" line
	 */
	public final void setProtocolVersion(int protocolVersion) throws SdpException
	{
		if(protocolVersion < 0)
			throw new SdpException("illegal protocolVersion value: negative");
		this.protocolVersion = protocolVersion;	
	}

    /**
	 * Sets <code>"c=<i>"network type"</i>
	 * &lt;<i>address type</i>&gt;</code> fields,
	 * corresponding to the default connection information for the session
	 *
	 */
	public final void setConnection(ConnectionInfo connection) throws SdpException
	{
		// The connection is validated before it is assigned, so a failing value leaves the old
		// connection in place.
		connection.validate();
		this.connection = connection;
	}

	/**
	 * Adds the given MediaDescription
	 */
	public final void addMediaDescription(MediaDescription mediaDescription)
		throws SdpException
	{
		mediaDescription.validate();
		mediaDescriptions.add(mediaDescription);
	}

    /**
	 * Sets <code>"o=<i>userName</i> <i>sessionId</i>" +
	 * " <i>sessionVersion</i> <i>networkType</i>" + " <i>addrType</i>" +
	 * " <i>address</i>"
	 * <p><b>Required</b> field
	 */
	public final void setOrigin(Origin o) throws SdpException
	{
		o.validate();
		this.origin = o;
	}
	
	/**
	 * Adds a given TimeDescription
	 */
	public final void addTimeDescription(TimeDescription  t) throws SdpException
	{
		t.validate();
		this.timeDescriptions.add(t);
	}
	
	/**
	 * Sets session name
	 */
	public final void setSessionName(String name)
	{
		this.sessionName = name;
	}

	/**
	 * Parses the byte array into this SessionDescription object. 
	 * @param contents
	 */
	public final void parse(byte [] contents) throws SdpException
	{
		this.parseStream(new ByteArrayInputStream(contents));
	}
	
	/**
	 * Returns the SDP text of this object as bytes
	 * @throws SdpException
	 */
	public final byte[] toByteArray() throws SdpException
	{
		ByteArrayOutputStream str = new ByteArrayOutputStream();
		this.writeTo(str);
		return str.toByteArray();
	}
	
	/**
	 * Access a particular Attribute in a list that are session-description-global
	 */	
    public final Attribute getAttribute(int x)
    {
		return (Attribute)attributes.get(x);
	}

	/**
	 * Gets a current <code>"o=(<i>userName</i>" +
	 * <i>sessionId</i> <i>sessionVersion</i> <i>netwtokType</i> <i>addrType</i> <i>address</i>
	 *
	 */
	public final Origin getOrigin() throws SdpException
	{
		if(origin == null)
			throw new SdpException("mandatory sdp field: origin isn't initialized");
		return this.origin;
	}

	/**
	 * Sets a session information field - null allowed
	 */
	public final void setInformation(String information)
	{
		this.information = information;
	}

	/**
	 * Searches if there is any (at least first) media description of given type (e.g. "video")
	 * @param mediatype - type of media to search (e.g "video", "audio")
	 * @return non-negative integer, representing a index of the found media description in
	 * the list of media descriptions, or -1 if not found found.
	 */
	public final int findMediaDescription(String mediaType)
	throws SdpException
	{	
		String curMediaType;
		int size = mediaDescriptions.size();
		for(int i = 0; i < size; i++)
		{
			curMediaType = ((MediaDescription)mediaDescriptions.get(i)).getMediaAnnouncement().mediaType;
			if(mediaType.equalsIgnoreCase(curMediaType))
				return i;
		}
		return -1;
	}

    /**
	 * Gets a corresponding connection (network type - addrType) for the session
	 */
	public final ConnectionInfo getConnection()
	{
		return connection;
	}

    /**
	 * Access a particular MediaDescription in a list that are specific for 
	 * media description of this session-description (zero-based index is used)
	 *
	 */
    public final MediaDescription getMediaDescription(int x)
    {
		return (MediaDescription)mediaDescriptions.get(x);
    }

	/**
	 * Returns deep copy of this object (Clonable)
	 */
	public final Object clone()
	{
		try
		{
			SessionDescription	sdpCopy;
			sdpCopy = (SessionDescription)super.clone();

			// Basic fields:
			if(origin != null)
			{
				sdpCopy.origin = (Origin)origin.clone();
			}
			if(connection != null)
			{
				sdpCopy.connection = (ConnectionInfo)connection.clone();
			}
			// The cloned list would still share its elements, so each element is replaced below
			// with its own clone.
			sdpCopy.bandwidths = (ArrayList)this.bandwidths.clone();
			for(int i = 0; i < bandwidths.size(); i++)
			{
				sdpCopy.bandwidths.set(i, (Bandwidth)((Bandwidth)bandwidths.get(i)).clone());
			}
			sdpCopy.timeDescriptions = (ArrayList)this.timeDescriptions.clone();
			for(int i = 0; i < timeDescriptions.size(); i++)
			{
				sdpCopy.timeDescriptions.set(i, (TimeDescription)((TimeDescription)timeDescriptions.get(i)).clone());
			}
			if(timeZone != null)
			{
				sdpCopy.timeZone = (TimeZoneAdjustment)this.timeZone.clone();
			}
			if(key != null)
			{
				sdpCopy.key = (EncryptionKey)this.key.clone();
			}
			sdpCopy.attributes = (ArrayList)this.attributes.clone();
			for(int i = 0; i < attributes.size(); i++)
			{
				sdpCopy.attributes.set(i, (Attribute)((Attribute)attributes.get(i)).clone());
			}
			sdpCopy.mediaDescriptions = (ArrayList)this.mediaDescriptions.clone();
			for(int i = 0; i < mediaDescriptions.size(); i++)
			{
				sdpCopy.mediaDescriptions.set(i, (MediaDescription)((MediaDescription)mediaDescriptions.get(i)).clone());
			}
			return sdpCopy;
		}
		catch(CloneNotSupportedException e)
		{
			// should not happen, the classes are Cloneable
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Return a number of session attributes, in the Attributes list
	 */
	public final int getAttributeCount() 
	{
		return this.attributes.size();
	}

	/**
	 * Return a number of session Media descriptions, in the MediaDescriptions list
	 */
	public final int getMediaDescriptionCount() 
	{
		return this.mediaDescriptions.size();
	}

	/**
	 * Return a string for SDP, representing the object,
	 * or the exception text if it is not valid
	 */
	public final String toString()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			writeTo(out);
		}
		catch(SdpException e)
		{
			// An invalid description returns the exception text instead of SDP, so this result is
			// not always parseable.
			return e.toString();
		}
		// The bytes are decoded with the platform default charset, the same one PrintWriter used
		// to write them.
		return out.toString();
	}
}
