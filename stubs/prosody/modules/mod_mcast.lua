-- Stand-in for the carrier's multicast chat service at mcast@<host>. A message sent to it is
-- copied to each address listed in its XEP-0033 <addresses> ("addressee" and "new" alike), from
-- the sender, to every online session of that user (a groupchat message can't go to a bare JID).
-- A jabber:iq:mcast:rooms query is answered with an empty room list: rooms live in the clients.
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;

local mcast_jid = "mcast@" .. module.host;

module:hook("message/bare", function (event)
	local stanza = event.stanza;
	if jid_bare(stanza.attr.to) ~= mcast_jid then return; end
	local addresses = stanza:get_child("addresses", "http://jabber.org/protocol/address");
	if addresses then
		for address in addresses:childtags("address") do
			local user = address.attr.jid and prosody.bare_sessions[jid_bare(address.attr.jid)];
			for _, session in pairs(user and user.sessions or {}) do
				local copy = st.clone(stanza);
				copy.attr.to = session.full_jid;
				session.send(copy);
			end
		end
	end
	return true;
end, 10);

module:hook("iq-get/bare/jabber:iq:mcast:rooms:query", function (event)
	event.origin.send(st.reply(event.stanza):tag("query", { xmlns = "jabber:iq:mcast:rooms" }));
	return true;
end);
