#!/bin/bash
# Starts the PostgreSQL database of the PBX stand-in: installs Debian's postgresql when missing,
# starts the cluster, creates role and database pbx (password pbx) when missing, and loads
# pbx-schema.sql afresh and then pbx-sample.sql.
set -euo pipefail
cd "$(dirname "$0")"

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
    pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main
fi
# A server that was killed leaves its socket lock behind, naming a PID that another process may hold
# now; the server then refuses to start. A cluster that is down owns no lock, so it is removed.
pg_lsclusters -h | while read -r version cluster port status _; do
    case "$status" in down*)
        rm -f "/var/run/postgresql/.s.PGSQL.$port.lock"
        pg_ctlcluster "$version" "$cluster" start || true ;;
    esac
done
for _ in $(seq 60); do pg_isready -q -h localhost && break; sleep 1; done
pg_isready -q -h localhost || { tail -n 20 /var/log/postgresql/*.log; exit 1; }

as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'pbx'")" = 1 ] ||
    as_postgres "CREATE ROLE pbx LOGIN PASSWORD 'pbx'"
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname = 'pbx'")" = 1 ] ||
    as_postgres "CREATE DATABASE pbx OWNER pbx"

PGPASSWORD=pbx PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -U pbx -d pbx -f pbx-schema.sql -f pbx-sample.sql
