-- Prosody for the chat jobs and their tests: XMPP on 127.0.0.1:5322 (not the default port, clear
-- of a system prosody) for the domain "localhost",
-- plain SASL without TLS (the client is the program's Smack 3 connection), the two test accounts
-- in data/localhost/accounts, and everything else (rosters, offline messages, vCards) in memory.
-- data_path is relative to the working directory, which prosody then changes to the data path, so
-- plugin_paths is relative to that (certificates to this file). .ci/run and the tests start it from
-- the project's root with
--   prosody -F --config stubs/prosody/prosody.cfg.lua
run_as_root = true
data_path = "stubs/prosody/data"
plugin_paths = { "../modules" }
certificates = "data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5322 }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster"; "saslauth"; "disco"; "private"; "vcard_legacy"; "version"; "uptime"; "time"; "ping"; "lastactivity"; "offline"; "mcast" }
modules_disabled = { "s2s"; "tls" }

authentication = "internal_plain"
storage = { accounts = "internal" }
default_storage = "memory"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

log = { { levels = { min = "info" }, to = "console" } }

VirtualHost "localhost"
