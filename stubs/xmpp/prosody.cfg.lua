-- The push (XMPP) server for the tests and the start: Debian's prosody, run as `prosody --config <this file>` from the project root.
run_as_root = true
daemonize = false
pidfile = "target/xmpp/prosody.pid"
data_path = "target/xmpp/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "register"; "legacyauth" }
log = { info = "target/xmpp/prosody.log" }
VirtualHost "127.0.0.1"
