#!/usr/bin/env bash
# ./run.sh test   builds the app and runs its tests
# ./run.sh start  starts the app: its launcher activity under Robolectric (the host), with the
#                 screen written to target/screen.png
# Both install what is missing (Debian's aapt, android-framework-res and postgresql, the pinned
# parse-server), start the local Parse server and the weather stand-in, and stop them at the end.
set -euo pipefail
cd "$(dirname "$0")"
case "${1:-}" in
test) goal=(mvn -B test) ;;
start) goal=(mvn -B -q -Pstart test) ;;
*) echo "usage: $0 test|start" >&2; exit 2 ;;
esac

if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] ||
    ! command -v pg_lsclusters >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res postgresql curl
fi
[ -d parse/node_modules ] || parse/server.sh install

java -Djava.awt.headless=true stubs/weather/WeatherServer.java 8089 stubs/weather/places.csv &
weather=$!
trap 'kill $weather 2>/dev/null; parse/server.sh stop' EXIT
parse/server.sh start
for _ in $(seq 60); do curl -sf "http://localhost:8089/weather?lat=0&lon=0" >/dev/null && break; sleep 1; done
"${goal[@]}"
