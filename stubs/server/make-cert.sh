#!/bin/sh
# Part of the stand-in server: remakes its self-signed certificate.
# server.p12     key store the server uses (password standin)
# truststore.p12 trust store for the app's JVM, holding only that certificate (password standin)
# server.pem     the same certificate as PEM, for curl --cacert
# The certificate's subjectAltName lists every host name in ./hosts plus IP 127.0.0.1.
set -e
cd "$(dirname "$0")"

san=$(grep -v '^#' hosts | awk 'NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }')
san="${san}ip:127.0.0.1"

rm -f server.p12 truststore.p12 server.pem
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api2.velviza.com, O=Velviza stand-in server" \
  -ext "SAN=$san" \
  -keystore server.p12 -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -rfc -alias standin -keystore server.p12 -storetype PKCS12 \
  -storepass standin -file server.pem
keytool -importcert -noprompt -alias standin -file server.pem \
  -keystore truststore.p12 -storetype PKCS12 -storepass standin
