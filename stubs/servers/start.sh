#!/usr/bin/env bash
# (Re)starts the stand-in servers of StubServers.java in the background (ports 443 and 80 need root),
# after making their self-signed certificate and the trust store that the app's JVM is given
# (pom.xml: -Djavax.net.ssl.trustStore). Returns once both ports answer.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p tls
if [ ! -f tls/truststore.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=wallpapers.example \
        -ext SAN=dns:wallpapers.example,dns:server.example -storetype PKCS12 -keystore tls/stub.p12 \
        -storepass stubpass -keypass stubpass
    keytool -exportcert -alias stub -keystore tls/stub.p12 -storepass stubpass -file tls/stub.crt
    keytool -importcert -noprompt -alias stub -file tls/stub.crt -storetype PKCS12 -keystore tls/truststore.p12 \
        -storepass stubpass
fi
port_open() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
# One left from an earlier start may hold the ports with another certificate: replace it.
pkill -f 'java StubServers.java' && sleep 1 || true
nohup java StubServers.java tls/stub.p12 stubpass > tls/servers.log 2>&1 &
for i in $(seq 1 100); do
    port_open 443 && port_open 80 && exit 0
    sleep 0.2
done
echo "stub servers did not start:" >&2
cat tls/servers.log >&2
exit 1
