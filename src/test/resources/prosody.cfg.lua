-- Local chat server for the start (README): loopback only, plain auth, data under @DIR@.
run_as_root = true
daemonize = false
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
admin = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "carbons"; "presence"; "message"; "iq" }
modules_disabled = { "s2s"; "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
log = { info = "@DIR@/prosody.log"; error = "@DIR@/prosody.err" }
VirtualHost "chat.matchsite.example"
