#!/usr/bin/env bash
# Makes the backend stand-in's TLS key and certificate, named for every backend host in
# stubs/hosts, into target/backend.jks (key store and trust store alike).
set -euo pipefail
cd "$(dirname "$0")/.."
ks=target/backend.jks
[ -f "$ks" ] && exit 0
mkdir -p target
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
keytool -genkeypair -keystore "$ks" -storepass changeit -keypass changeit -alias backend \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=service.example" -ext "san=$san" >/dev/null 2>&1
