#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (keystore.p12) and the trust store that the
# app's JVM is given (truststore.p12). Both are binaries kept in git; run this again only to
# replace them. The SAN lists every host name in stubs/hosts.
set -euo pipefail
cd "$(dirname "$0")"
rm -f keystore.p12 truststore.p12 stub.crt
SAN=dns:localhost,dns:api.device-host.example,dns:api.example,dns:device-api.example,dns:device.example
SAN=$SAN,dns:devices.example,dns:esp8266.acmonitor.example,dns:iot-server.example,dns:mail-server.example
SAN=$SAN,dns:monitor.example,dns:server.example,dns:service.example
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname CN=stub.example \
  -ext "SAN=$SAN" -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore keystore.p12 -storepass changeit -file stub.crt
keytool -importcert -noprompt -alias stub -file stub.crt -keystore truststore.p12 -storetype PKCS12 \
  -storepass changeit
rm stub.crt
