#!/usr/bin/env bash
# The local Parse server the ad library reads its configuration from: npm's parse-server on
# Debian's PostgreSQL. Usage: parse/server.sh install | start | stop
#   install  Debian's postgresql and the pinned parse-server (npm ci)
#   start    PostgreSQL, a fresh database, parse-server on :1337 (waits for /parse/health), the seed
#   stop     parse-server and PostgreSQL
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
log=$here/data/parse-server.log
cluster() { pg_lsclusters -h | awk 'NR==1 {print $1, $2}'; }

case "${1:-}" in
install)
  command -v pg_lsclusters >/dev/null && [ -n "$(cluster)" ] || {
    apt-get install -y -q postgresql >/dev/null; }
  (cd "$here" && npm ci --no-audit --no-fund --loglevel=error)
  ;;
start)
  pkill -f "parse-server $here/config.json" && sleep 1 || true
  pg_ctlcluster $(cluster) start 2>/dev/null || true
  for _ in $(seq 30); do su postgres -c "pg_isready -q" && break; sleep 1; done
  su postgres -c "psql -q -c \"DROP DATABASE IF EXISTS parse\"" >/dev/null
  su postgres -c "psql -q -tc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
    su postgres -c "psql -q -c \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
  su postgres -c "createdb -O parse parse"
  mkdir -p "$here/data"
  (cd "$here/data"; nohup "$here/node_modules/.bin/parse-server" "$here/config.json" >"$log" 2>&1 &)
  for _ in $(seq 60); do
    curl -sf http://localhost:1337/parse/health >/dev/null && break
    sleep 1
  done
  curl -sf http://localhost:1337/parse/health >/dev/null || { cat "$log"; exit 1; }
  node "$here/seed/seed.js"
  ;;
stop)
  pkill -f "parse-server $here/config.json" || true
  pg_ctlcluster $(cluster) stop 2>/dev/null || true
  ;;
*)
  echo "usage: $0 install|start|stop" >&2
  exit 2
  ;;
esac
