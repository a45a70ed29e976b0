/*
 * Turns a parsed login response into a CombinedLoginResultWrapper for the client. buildLoginResult
 * stores the raw response text in preferences and creates the wrapper with its additional, SIP and
 * basic client configurations. It then walks the response's services, resource allocations, number
 * rules, granted lists and top-level attributes, copying each value into a typed setter or under a
 * client attribute key. applyCodecSettings handles the call service's codec keys, using parseCodec
 * to build each codec and insertSortedValue to keep each network's codec list ordered by priority.
 * All four methods are static and the class holds no fields.
 */
package com.oblezo.android.pico.paltel;

import com.oblezo.ws.hostlynx.services.commons.cos.DistributionUserCOS;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAdditionalClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientVoipPolicyRule;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSimplifiedBasicClientConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSipConfiguration;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.ConfigurationVisibility;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.CombinedLoginResultWrapper;
import com.ixlator.android.cmms.ClientVoipPolicyRule;
import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.NumberManipulationRules;
import com.ixlator.android.cmms.api.ResourceAllocation;
import com.ixlator.android.cmms.api.ServiceDefinition;
import com.ixlator.android.cmms.api.LoginResponse;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.transport.TransportProtocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Generates a {@link CombinedLoginResultWrapper} from the response received from
 * the CMMS Login Web Service.
 */
public final class CmmsLoginConfigMapper
{
	/**
	 * Parses strValue and inserts it into ascendingList, which holds Integers in ascending order,
	 * then returns the index it used so the caller can put a matching item at the same index of a
	 * parallel list. The loop counts leading elements less than or equal to the value and stops at
	 * the first larger one, so equal values go after existing ones. Example: with list [1, 3] and
	 * value "3", both elements are counted, the index is 2 and the list becomes [1, 3, 3]. If
	 * parsing fails, nothing is added.
	 */
	private static int insertSortedValue(ArrayList ascendingList, String strValue)
	{
		int insertIndex = Integer.MIN_VALUE;
		try
		{
			int value = Integer.valueOf(strValue);
			insertIndex = 0;
			for (Iterator iterator = ascendingList.iterator();
				iterator.hasNext() && ((Integer) iterator.next()<=value); insertIndex++);
			ascendingList.add(insertIndex, value);
		}
		catch (Throwable throwable)
		{
			// an unparsable value yields Integer.MIN_VALUE
			insertIndex = Integer.MIN_VALUE;
		}
		return insertIndex;
	}
	
	/**
	 * Builds a codec from a comma-separated string of four trimmed fields: the cdc text, two ints
	 * for setPt and setPtm, and a pr text. For example, "A, 8, 20, null" gives cdc "A", pt 8 and
	 * ptm 20. Any failure yields null instead of throwing, for example a null string, fewer than
	 * four fields, or a non-numeric second or third field.
	 */
	private static BCodec parseCodec(String codecString)
	{
		BCodec codecObject;
		try
		{
			String[] codecs = codecString.split(",");
			codecObject = new BCodec();

			String cdc = codecs[0].trim();
			int pt  = Integer.parseInt(codecs[1].trim());
			int ptm = Integer.parseInt(codecs[2].trim());
			String pr = codecs[3].trim();
			codecObject.setCdc(cdc);
			codecObject.setPt(pt);
			codecObject.setPtm(ptm);
			// The literal text "null" in the fourth field means there is no pr value, so setPr is
			// skipped rather than storing that word.
			if(!pr.equals("null"))
			{
				codecObject.setPr(pr);
			}

		}
		catch (Throwable t)
		{
			codecObject = null;
		}
		return codecObject;
	}
	
	/**
	 * Maps one login response to a new wrapper in a fixed order. It sets field visibility and VoIP
	 * policy rules first, then the per-service settings, resource allocations, number rules and
	 * granted lists, and finally the flat top-level attributes. The lists read from loginResult
	 * are iterated without null checks, so the response must supply them, even if they are empty.
	 */
	public static CombinedLoginResultWrapper buildLoginResult(LoginResponse loginResult)
	{
		// store entire result string
		String jsonString = CmmsApi.getServerUrl();
		// getServerUrl returns the last CMMS response, here the login's; only a non-null one is
		// stored under CMMS_LOGIN_JSON, otherwise the previous value stays.
		if (jsonString != null)
		{
			Prefs.setString(PrefKey.CMMS_LOGIN_JSON, jsonString);
		}
		
		CombinedLoginResultWrapper configGen = new CombinedLoginResultWrapper();
		BAdditionalClientConfiguration acc = new BAdditionalClientConfiguration();
		BSipConfiguration sc  = new BSipConfiguration();
		BSimplifiedBasicClientConfiguration cc   = new BSimplifiedBasicClientConfiguration();
		
		acc.setSc(sc);
		
		// All seven visibility fields are set to READ_ONLY_HIDDEN; none of them comes from the
		// response.
		ConfigurationVisibility fv = new ConfigurationVisibility();
		fv.setUv(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		fv.setAnv(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		fv.setApv(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		fv.setDnv(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		fv.setSsav(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		fv.setSspv(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		fv.setSstv(DistributionUserCOS.FieldVisibilityStatus.READ_ONLY_HIDDEN);
		acc.setFv(fv);

		List<ClientVoipPolicyRule> clientVoipPolicyRules = loginResult.getVoipPolicyRules();
		List<BClientVoipPolicyRule> coolClientVoipPolicyRules = new ArrayList<BClientVoipPolicyRule>();
		// Each response rule is copied into a BClientVoipPolicyRule with the same mcc, mnc, wifi
		// and mobile data values, keeping the list order.
		for (ClientVoipPolicyRule clientVoipPolicyRule : clientVoipPolicyRules)
		{
			BClientVoipPolicyRule voip = new BClientVoipPolicyRule(clientVoipPolicyRule.getMcc(),
					clientVoipPolicyRule.getMnc(), clientVoipPolicyRule.getWifi(),
					clientVoipPolicyRule.getMobileData());
			coolClientVoipPolicyRules.add(voip);
		}
		acc.setVpr(coolClientVoipPolicyRules);
		
		cc.setEci(true);
		
		configGen.setAcc(acc);
		configGen.setCc(cc);
		configGen.setEka(false);

		List<ServiceDefinition> services = loginResult.getServices();
		// Only the call, chat and video service types are handled; any other type is ignored. If a
		// type occurs twice, the later service overwrites values set by the earlier one.
		for (ServiceDefinition service : services)
		{
			if (service.getServiceType().equals("com.ixlator.cmms.service.call"))
			{
				sc.setUn(service.getAttribute("com.ixlator.cmms.application.call.username"));
				sc.setAn(service.getAttribute("com.ixlator.cmms.application.call.authentication.username"));
				sc.setDn(service.getAttribute("com.ixlator.cmms.application.call.domain.name"));
				sc.setAp(service.getAttribute("com.ixlator.cmms.application.call.authentication.password"));
				// When the call service names an ssw address, the address, port and transport are
				// set here, and these take precedence over any SBC resource below. These parses
				// are not inside a try, so with an address present the port must be a valid
				// integer and the transport must name a TransportProtocol constant, or the method
				// throws.
				if(service.getAttribute("com.ixlator.cmms.application.call.ssw.address") != null)
				{
					sc.setSsa(service.getAttribute("com.ixlator.cmms.application.call.ssw.address"));
					sc.setSsp(Integer.valueOf(service.getAttribute("com.ixlator.cmms.application.call.ssw.port")));
					sc.setSst(TransportProtocol.valueOf(service.getAttribute("com.ixlator.cmms.application.call.transport.type")));
				}
				configGen.setAttribute("sip.src.port"		  		 , service.getAttribute("com.ixlator.cmms.application.call.sip.source.port"));
				
				configGen.setAttribute("srtp.enabled", service.getAttribute("enable.srtp"));

				configGen.setAttribute("com.upc.pcs.sip.alg.invite.timeout", service.getAttribute("com.ixlator.application.client.sip.alg.invite.timeout"));
				configGen.setAttribute("com.upc.pcs.sip.register.wait.timeout", service.getAttribute("com.ixlator.application.client.sip.register.wait.timeout"));
				// Unlike the settings below, the DTMF mode is read without a try, so a missing or
				// unknown value makes buildLoginResult throw.
				cc.setDsm(DistributionEnums.DtmfSendMode.valueOf(service.getAttribute("dtmf.send.mode")));
				try
				{
					// A missing or non-numeric expiry leaves re unset rather than aborting the
					// mapping.
					sc.setRe(Integer.valueOf(service.getAttribute("sip.register.expires")));
				}
				catch(Throwable t)
				{
					// Exception will arise if the values accessed by the key "sip.register.expires" is null
				}
				
				applyCodecSettings(service, cc);
				
				try
				{
					// A missing or unknown policy name is caught the same way and leaves the
					// connection policy unset.
					cc.setCpl(DistributionEnums.ConnectionPolicy.valueOf(service.getAttribute("connection.policy")));
				}
				catch(Throwable t)
				{
					// Exception will arise if the values accessed by the key "connection.policy" is null
				}
				
				configGen.setAttribute("call.interception.enabled", service.getAttribute("enable.call.interception"));
				
				try
				{
					configGen.getCc().setAsm(DistributionEnums.AutoStartupMode.valueOf(service.getAttribute("auto.startup.mode")));
				}
				catch(Throwable t)
				{
					// Exception will arise if the values accessed by the key "auto.startup.mode" is null
				}
			}
			else if(service.getServiceType().equals("com.ixlator.cmms.service.chat"))
			{
				configGen.setAttribute("com.oblezo.xmpp.jid", service.getAttribute("com.ixlator.cmms.application.chat.username"));
				configGen.setAttribute("com.oblezo.xmpp.domain", service.getAttribute("com.ixlator.cmms.application.chat.domain.name"));
				configGen.setAttribute("com.oblezo.xmpp.password", service.getAttribute("com.ixlator.cmms.application.chat.authentication.password"));
				// The presence priority is a fixed "25"; it is not taken from the response.
				configGen.setAttribute("com.oblezo.xmpp.presence.priority.android", "25");
				configGen.setAttribute("SMS.send.mode", service.getAttribute("enable.sms"));
				configGen.setAttribute("com.ixlator.cs.enable", service.getAttribute("com.ixlator.cs.enable"));
			}
			else if (service.getServiceType().equals("com.ixlator.cmms.service.video"))
			{
				configGen.setAttribute("video.setting", service.getAttribute("video.setting"));
			}
		}
		
		List<ResourceAllocation> resources = loginResult.getResources();
		// Resources are matched by type string, and unmatched types are skipped. For the IM and
		// CRS types, a later resource with the same role overwrites the host and port keys written
		// by an earlier one.
		for (ResourceAllocation resource : resources)
		{
			if(resource.getResourceType().equals("com.ixlator.resource.voip.sbc"))
			{
				// The SBC fills in the SIP server only when no ssw address came from the call
				// service. Once a non-null address is set, later SBC resources are skipped. The
				// protocol string must name a TransportProtocol constant.
				if (sc.getSsa() == null)
				{
					sc.setSsa(resource.getIp());
					sc.setSsp(resource.getPort());
					sc.setSst(TransportProtocol.valueOf(resource.getProtocol()));
				}
			}
			else if(resource.getResourceType().equals("com.ixlator.resource.im"))
			{
				// A resource whose primary flag is the text "true" becomes the main host and port,
				// and one whose secondary flag is "true" becomes the secondary. A resource with
				// neither flag is also treated as the main one. The port is stored as its decimal
				// string.
				String isPrimary = (String) resource.getAttributes().get("com.ixlator.allocation.primary.resource");
				if (isPrimary!= null && isPrimary.equals("true"))
				{
					configGen.setAttribute("com.oblezo.xmpp.host", resource.getIp());
					configGen.setAttribute("com.oblezo.xmpp.port", String.valueOf(resource.getPort()));
				}
				else 
				{
					String isSecondary = (String) resource.getAttributes().get("com.ixlator.allocation.secondary.resource");
					if (isSecondary != null && isSecondary.equals("true"))
					{
						configGen.setAttribute("com.oblezo.xmpp.secondary.host", resource.getIp());
						configGen.setAttribute("com.oblezo.xmpp.secondary.port", String.valueOf(resource.getPort()));
					} 
					else 
					{
						configGen.setAttribute("com.oblezo.xmpp.host", resource.getIp());
						configGen.setAttribute("com.oblezo.xmpp.port", String.valueOf(resource.getPort()));
					}
				}
				// Only the exact protocol "TLS" enables TLS; anything else, including "tls",
				// stores "false".
				if(resource.getProtocol().equals("TLS"))
				{
					configGen.setAttribute("com.oblezo.xmpp.tls.enabled", "true");
				}
				else
				{
					configGen.setAttribute("com.oblezo.xmpp.tls.enabled", "false");
				}
			}
			else if(resource.getResourceType().equals("com.ixlator.resource.crs"))
			{
				// Same primary, secondary and fallback rules as the IM resource, but written to
				// the cs host and port keys.
				String isPrimary = (String) resource.getAttributes().get("com.ixlator.allocation.primary.resource");
				if (isPrimary!= null && isPrimary.equals("true"))
				{
					configGen.setAttribute("com.ixlator.cs.primary.host", resource.getIp());
					configGen.setAttribute("com.ixlator.cs.primary.port", String.valueOf(resource.getPort()));
				}
				else 
				{
					String isSecondary = (String) resource.getAttributes().get("com.ixlator.allocation.secondary.resource");
					if (isSecondary != null && isSecondary.equals("true"))
					{
						configGen.setAttribute("com.ixlator.cs.secondary.host", resource.getIp());
						configGen.setAttribute("com.ixlator.cs.secondary.port", String.valueOf(resource.getPort()));
					} 
					else 
					{
						configGen.setAttribute("com.ixlator.cs.primary.host", resource.getIp());
						configGen.setAttribute("com.ixlator.cs.primary.port", String.valueOf(resource.getPort()));
					}
				}
				// This writes the same xmpp TLS key as the IM branch, so whichever IM or CRS
				// resource comes last in the list decides its value.
				if(resource.getProtocol().equals("TLS"))
				{
					configGen.setAttribute("com.oblezo.xmpp.tls.enabled", "true");
				}
				else
				{
					configGen.setAttribute("com.oblezo.xmpp.tls.enabled", "false");
				}
			}
			else if (resource.getResourceType().equals("com.ixlator.resource.voip.stun"))
			{
				configGen.setAttribute("stun_host", resource.getIp());
				configGen.setAttribute("stun_port", String.valueOf(resource.getPort()));
				configGen.setAttribute("stun_timeout", resource.getAttribute("com.ixlator.stun.timeout"));
				configGen.setAttribute("stun_setting", resource.getAttribute("com.ixlator.stun.setting"));
				configGen.setAttribute("stun_sip", resource.getAttribute("com.ixlator.stun.sip.enabled"));
				configGen.setAttribute("stun_rtp", resource.getAttribute("com.ixlator.stun.rtp.enabled"));
			}
		}
		
		List<NumberManipulationRules> nmrList = loginResult.getNmr();
		List<com.oblezo.rules.NumberManipulationRules> coolNmr = new ArrayList<com.oblezo.rules.NumberManipulationRules>();
		// Each rule is rebuilt as the client's own NumberManipulationRules type with the same
		// regular expression, characters to remove and prefix.
		for (NumberManipulationRules rule : nmrList)
		{
			coolNmr.add(new com.oblezo.rules.NumberManipulationRules(rule.getRegularExpression(), rule.getCharactersToRemove(), rule.getPrefixToAdd()));
		}
		cc.setNmr(coolNmr);
		
		// Collecting into a HashSet drops duplicate entries and does not keep the response's
		// order; the OML set below behaves the same way.
		Set<String> ovl = new HashSet<String>();
		List<String> grantedOVLList = loginResult.getOvlList();
		for (String mcaOVL : grantedOVLList)
		{
			ovl.add(mcaOVL);
		}
		cc.setOvl(ovl);
		
		Set<String> oml = new HashSet<String>();
		List<String> grantedOMLList = loginResult.getOmlList();
		for (String mcaOML : grantedOMLList)
		{
			oml.add(mcaOML);
		}
		cc.setOml(oml);
		
		// Joins the SMS numbers with commas. Each number is appended with a leading comma and the
		// first comma is then cut, so ["1", "2"] becomes ",1,2" and then "1,2". A null or empty
		// list leaves the value empty.
		String smsMobileList = "";
		if (loginResult.getSmsMobileList() != null && loginResult.getSmsMobileList().size() != 0)
		{
			for(String num : (List<String>) loginResult.getSmsMobileList())
			{
			 smsMobileList += ("," + num);
			}
		 smsMobileList = smsMobileList.substring(1);
		}
		configGen.setAttribute("sms.mobile.list", smsMobileList);
	
		// Boolean.valueOf yields true only for "true" in any letter case, so a missing attribute
		// gives false.
		configGen.setUa(Boolean.valueOf(loginResult.getAttribute("com.ixlator.cmms.version.update.available")));
		configGen.setCu(Boolean.valueOf(loginResult.getAttribute("com.ixlator.cmms.version.update.critical")));
		configGen.setUl(loginResult.getAttribute("com.ixlator.cmms.version.update.link"));
		configGen.setUvfi(loginResult.getAttribute("com.ixlator.cmms.version.update.number"));
		
		configGen.setAttribute("com.oblezo.apploglevel.maximum", "1"); // maximum application log level
		// From here, top-level response attributes are copied one to one under the client's own
		// keys, with no parsing or defaults.
		configGen.setAttribute("connection.type.header.enabled", loginResult.getAttribute("com.ixlator.feature.connection.type.header"));
		configGen.setAttribute("clip.header.enabled", loginResult.getAttribute("com.ixlator.feature.clip"));
		configGen.setAttribute("home.country.mcc", loginResult.getAttribute("com.ixlator.cmms.application.client.home.mcc"));
		configGen.setAttribute("com.upc.pcs.show.sip.errors", loginResult.getAttribute("com.ixlator.application.client.show.sip.errors"));
		configGen.setAttribute("com.upc.pcs.sip_unregister_timeout", loginResult.getAttribute("com.ixlator.application.client.sip.unregister.timeout"));
		configGen.setAttribute("call.quality.enabled", loginResult.getAttribute("com.ixlator.application.client.call.quality.enabled"));
		configGen.setAttribute("call.quality.interval", loginResult.getAttribute("com.ixlator.application.client.call.quality.interval"));
		configGen.setAttribute("call.quality.msg.interval", loginResult.getAttribute("com.ixlator.application.client.call.quality.msg.interval"));
		configGen.setAttribute("call.quality.treshold", loginResult.getAttribute("com.ixlator.application.client.call.quality.treshold"));
		configGen.setAttribute("call.quality.packet.loss.level", loginResult.getAttribute("com.ixlator.application.client.call.quality.packet.loss.level"));
		configGen.setAttribute("call.quality.handover.retries", loginResult.getAttribute("com.ixlator.application.client.call.quality.handover.retries"));
		configGen.setAttribute("call.quality.handover.threshold", loginResult.getAttribute("com.ixlator.application.client.call.quality.handover.threshold"));
		configGen.setAttribute("call.quality.handover.reset.nr", loginResult.getAttribute("com.ixlator.application.client.call.quality.handover.reset.nr"));
		configGen.setAttribute("com.upc.user.display.name", loginResult.getAttribute("com.ixlator.cmms.application.client.preferences.public.nickname"));
		configGen.setAttribute("LOGIN_BOOT_INTERVAL", loginResult.getAttribute("com.ixlator.application.client.login.boot.interval"));
		configGen.setAttribute("call.interception.settings", loginResult.getAttribute("com.ixlator.application.client.call.interception.settings"));
		configGen.setAttribute("com.ixlator.cmms.application.client.keep.alive.enabled", loginResult.getAttribute("com.ixlator.cmms.application.client.keep.alive.enabled"));
		configGen.setAttribute("com.ixlator.cmms.application.client.keep.alive.timeout", loginResult.getAttribute("com.ixlator.cmms.application.client.keep.alive.timeout"));
		configGen.setAttribute("com.ixlator.application.client.watchdog.interval", loginResult.getAttribute("com.ixlator.application.client.watchdog.interval"));
		configGen.setAttribute("com.upc.pcs.offline.mode.counter.limit", loginResult.getAttribute("com.ixlator.feature.offline.limit"));
		configGen.setAttribute("call.handover.enabled", loginResult.getAttribute("com.ixlator.application.client.call.handover.enabled"));
		configGen.setAttribute("com.upc.pcs.registration.failover.delay", loginResult.getAttribute("com.ixlator.application.client.registration.failover.delay"));
		
		configGen.setAttribute("com.ixlator.voca.enabled", loginResult.getAttribute("com.ixlator.voca.enabled"));
		configGen.setAttribute("com.ixlator.voca.enterprise.pack.path", loginResult.getAttribute("com.ixlator.voca.enterprise.pack.path"));
		configGen.setAttribute("com.ixlator.voca.enterprise.pack.download.auth.username", loginResult.getAttribute("com.ixlator.voca.enterprise.pack.download.auth.username"));
		configGen.setAttribute("com.ixlator.voca.enterprise.pack.download.auth.password", loginResult.getAttribute("com.ixlator.voca.enterprise.pack.download.auth.password"));
		configGen.setAttribute("com.ixlator.voca.organization.enterprises", loginResult.getAttribute("com.ixlator.voca.organization.enterprises"));
		configGen.setAttribute("com.ixlator.voca.language.pack.path", loginResult.getAttribute("com.ixlator.voca.language.pack.path"));
		configGen.setAttribute("com.ixlator.voca.language.pack.download.auth.username", loginResult.getAttribute("com.ixlator.voca.language.pack.download.auth.username"));
		configGen.setAttribute("com.ixlator.voca.language.pack.download.auth.password", loginResult.getAttribute("com.ixlator.voca.language.pack.download.auth.password"));
		configGen.setAttribute("com.ixlator.voca.organization.languages", loginResult.getAttribute("com.ixlator.voca.organization.languages"));
		
		configGen.setAttribute("com.ixlator.voip.wifi.management.enabled",loginResult.getAttribute("com.ixlator.voip.wifi.management.enabled"));
		configGen.setAttribute("com.ixlator.voip.wifi.management.block.duration",loginResult.getAttribute("com.ixlator.voip.wifi.management.block.duration"));
		configGen.setAttribute("com.ixlator.voip.wifi.management.popup.duration", loginResult.getAttribute("com.ixlator.voip.wifi.management.popup.duration"));
		configGen.setAttribute("com.ixlator.voip.wifi.management.check.register.delay", loginResult.getAttribute("com.ixlator.voip.wifi.management.check.register.delay"));
		
		return configGen;
	}
	
	/**
	 * Fills cc's default (cp), 3g (cp3G) and wifi (cpWifi) codec lists. For each key such as
	 * codec.NAME.attributes or codec.3g.NAME.attributes, it parses a codec and attaches the value
	 * of the matching configuration key. It then inserts the codec into the list chosen by the
	 * network part, at the place its matching priority value sorts to. Each codec list is paired
	 * with a sorted list of priorities, so the final order is ascending priority, and key
	 * iteration order matters only for ties.
	 */
	private static void applyCodecSettings(ServiceDefinition service, BSimplifiedBasicClientConfiguration cc)
	{
		ArrayList cp = new ArrayList();
		ArrayList cp3G = new ArrayList();
		ArrayList cpWifi = new ArrayList();
		
		ArrayList cpSortedValues = new ArrayList();
		ArrayList cp3GSortedValues = new ArrayList();
		ArrayList cpWifiSortedValues = new ArrayList();
		
		String type;
		String[] splitTypeInput;
		String[] splitTypeCompare;
		Set<String> keys = service.attributes.keySet();
		for(String key : keys)
		{
			if(key.startsWith("codec") && key.endsWith("attributes"))
			{
				BCodec codecObj = parseCodec(service.getAttribute(key));

				// The dot-split key gives the codec name at index 1 for default keys, and at index
				// 2 when index 1 is "3g" or "wifi". Both codec.wifi.X.attributes and
				// codec.X.attributes give type "X".
				splitTypeInput = key.split("\\.");
				type = splitTypeInput[1];
				if(type.equals("3g") || type.equals("wifi"))
				{
					type = splitTypeInput[2];
				}
				else
				{
					type = splitTypeInput[1];
				}

				for(String compare : keys)
				{
					if(compare.startsWith("codec") && compare.endsWith("configuration"))
					{
						splitTypeCompare = compare.split("\\.");
						String typeCompare = splitTypeCompare[1];
						if(typeCompare.equals("3g") || typeCompare.equals("wifi"))
						{
							typeCompare = splitTypeCompare[2];
						}
						else
						{
							typeCompare = splitTypeCompare[1];
						}

						// Both the segment at index 1 and the codec name must match. So
						// codec.X.configuration never pairs with codec.3g.X.attributes, whose
						// index 1 is "3g".
						if(splitTypeInput[1].equals(splitTypeCompare[1]) && type.equals(typeCompare))
						{
							codecObj.setConfiguration(service.getAttribute(compare));
						}
					}
				}

				for(String compare : keys)
				{
					if(compare.startsWith("codec") && compare.endsWith("priority"))
					{
						splitTypeCompare = compare.split("\\.");
						String typeCompare = splitTypeCompare[1];

						if(typeCompare.equals("3g") || typeCompare.equals("wifi"))
						{
							typeCompare = splitTypeCompare[2];
						}
						else
						{
							typeCompare = splitTypeCompare[1];
						}

						if(splitTypeInput[1].equals(splitTypeCompare[1]) && type.equals(typeCompare))
						{
							if(splitTypeInput[1].equals("3g"))
							{
								// insertSortedValue puts the priority into the sorted list and
								// returns its index, and the codec goes to the same index, keeping
								// both lists aligned. Example: if priorities 2, 1 and 3 arrive in
								// that order, the codecs land at indexes 0, 0 and 2, ending in
								// priority order 1, 2, 3.
								cp3G.add(insertSortedValue(cp3GSortedValues, service.getAttribute(compare)), codecObj);
							}
							else if(splitTypeInput[1].equals("wifi"))
							{
								cpWifi.add(insertSortedValue(cpWifiSortedValues, service.getAttribute(compare)), codecObj);
							}
							else
							{
								cp.add(insertSortedValue(cpSortedValues, service.getAttribute(compare)), codecObj);
							}
						}
					}
				}
			}
		}

		cc.setCpWifi(cpWifi);
		cc.setCp3G(cp3G);
		cc.setCp(cp);
	}
}
