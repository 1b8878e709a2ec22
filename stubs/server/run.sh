#!/bin/sh
# Starts the replacement server alone: stubs/server/run.sh [port (8080)] [data file (target/server-data.json)]
# Compiles only the server (JDK + Gson from the local Maven repository, filled by the project's build).
cd "$(dirname "$0")/../.." || exit 1
GSON="${GSON:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}"
[ -f "$GSON" ] || mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.9 || exit 1
mkdir -p target/server-classes
javac -nowarn -encoding UTF-8 -cp "$GSON" -d target/server-classes stubs/server/src/stubserver/*.java || exit 1
exec java -cp "target/server-classes:$GSON" stubserver.ReplacementServer "$@"
