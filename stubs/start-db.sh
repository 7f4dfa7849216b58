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
pg_lsclusters -h | while read -r version cluster _; do
    pg_ctlcluster "$version" "$cluster" start >/dev/null 2>&1 || true
done
until pg_isready -q -h localhost; do sleep 1; done

as_postgres() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'pbx'")" = 1 ] ||
    as_postgres "CREATE ROLE pbx LOGIN PASSWORD 'pbx'"
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname = 'pbx'")" = 1 ] ||
    as_postgres "CREATE DATABASE pbx OWNER pbx"

PGPASSWORD=pbx PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -U pbx -d pbx -f pbx-schema.sql -f pbx-sample.sql
