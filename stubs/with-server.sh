#!/usr/bin/env bash
# Runs a command (the README's test or start command) against the stand-in for the statistics
# servers: makes a self-signed certificate, a trust store and a hosts file in .stub/ (the paths
# that pom.xml hands the tests' JVM), starts stubs/statsserver.py on 127.0.0.1:443 with
# stubs/data, runs the command, and stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=.stub
rm -rf "$dir" && mkdir -p "$dir"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=files.example \
  -addext "subjectAltName=DNS:files.example,DNS:downloads.example" \
  -keyout "$dir/server.key" -out "$dir/server.crt" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$dir/server.crt" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "127.0.0.1 files.example downloads.example localhost" > "$dir/hosts"

python3 stubs/statsserver.py stubs/data "$dir/server.crt" "$dir/server.key" 2>"$dir/server.log" &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $pid 2>/dev/null || { cat "$dir/server.log"; exit 1; }
  sleep 0.1
done
"$@"
