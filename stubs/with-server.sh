#!/usr/bin/env bash
# Starts the stand-in server (stubs/server/StubServer.java) on 127.0.0.1 ports 80 and 443 with a
# key pair made here by keytool, runs the given command, then stops the server by its process id.
# Usage: stubs/with-server.sh <command...>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
keys="$root/target/stub-server"
rm -rf "$keys"
mkdir -p "$keys"
names=api.service.example,api.sample.example,api.photo-search.example,api.weibo.com,open.t.qq.com
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 2 -dname "CN=api.service.example" \
  -ext "SAN=dns:${names//,/,dns:}" -keystore "$keys/server.p12" -storetype PKCS12 \
  -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -rfc -alias stub -keystore "$keys/server.p12" -storepass changeit -file "$keys/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$keys/server.cer" -keystore "$keys/truststore.jks" \
  -storetype JKS -storepass changeit 2>/dev/null
java -Djava.awt.headless=true "$root/stubs/server/StubServer.java" "$root/stubs/server" "$keys/server.p12" \
  > "$keys/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 1 150); do
  grep -q "stub server ready" "$keys/server.log" && break
  kill -0 $pid 2>/dev/null || { cat "$keys/server.log"; exit 1; }
  sleep 0.2
done
"$@"
