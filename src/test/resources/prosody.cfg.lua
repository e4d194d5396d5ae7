-- Local chat server for the start and the tests (README): loopback only, data under @DIR@, the
-- client port @PORT@ (AppDriver.startProsody fills both in). TLS is offered with the certificate
-- that AppDriver.startProsody makes under @DIR@: the app requires it, the stand-in's own archive
-- reader connects without it. mam keeps each account's message archive, which the backend
-- stand-in reads; blocklist is XEP-0191; offline keeps messages for an account that is not
-- connected.
run_as_root = true
daemonize = false
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
s2s_ports = { }
admin = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "carbons"; "presence"; "message"; "iq"; "mam"; "blocklist"; "offline"; "tls" }
modules_disabled = { "s2s" }
ssl = { key = "@DIR@/chat.key"; certificate = "@DIR@/chat.crt" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
log = { info = "@DIR@/prosody.log"; error = "@DIR@/prosody.err" }
VirtualHost "chat.matchsite.example"
