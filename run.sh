#!/usr/bin/env bash
# Starts the launcher, the host stand-in's start, with the SAP plug-ins: ./run.sh palette
set -eo pipefail
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never -DskipTests package 2>&1 | sed 's/\x1b\[0m//g'
H2=$(find ~/.m2/repository/com/h2database/h2/2.3.232 -name 'h2-2.3.232.jar')
exec java -cp "stubs/target/classes:003_shared/target/classes:001_ralnoro/target/classes:002_r3sd/target/classes:$H2" \
    com.ralnoro.launcher.Launcher "$@"
