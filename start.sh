#!/usr/bin/env bash
# Starts the stand-in cloud server (stubs/) and the program in the working folder run/
# (database, config.json, logs), under Xvfb when there is no display.
#   ./start.sh                 builds if needed, then starts both
#   PORT=18080 ./start.sh      the stand-in server's port (the shipped pcs_url points at 18080)
set -euo pipefail
cd "$(dirname "$0")"
TOP=$PWD
PORT=${PORT:-18080}

if [ ! -f kiki/target/kiki-1.0.0.jar ] || [ ! -f stubs/target/classpath.txt ]; then
	mvn -B -q install -DskipTests
fi

mkdir -p run/server-data
# The program's folder holds properties/ (config_default.json, log4j xml) and the data/ folders
# the settings name; -p keeps the shipped time stamp, so ConfigurationAccess upgrades config.json
# only when the defaults change.
cp -rp kiki/app/. run/
export PATH="$TOP/stubs/bin:$PATH"

java -cp "stubs/target/classes:$(cat stubs/target/classpath.txt)" stubs.pcs.PcsStandInServer "$PORT" run/server-data \
	> run/server.log 2>&1 &
trap "kill $! 2>/dev/null" EXIT

DEPS=$(cat kiki/target/classpath.txt)
FX=$(tr ':' '\n' <<< "$DEPS" | grep '/org/openjfx/' | paste -sd: -)
JAVA=(java -Duser.language=ja -Duser.country=JP --module-path "$FX" --add-modules javafx.controls,javafx.fxml,javafx.web,javafx.swing
	--add-exports javafx.web/com.sun.webkit.dom=ALL-UNNAMED
	-cp "$TOP/kiki/target/kiki-1.0.0.jar:$DEPS" com.belnonex.jp.kiki.KikiApplication)
cd run
if [ -z "${DISPLAY:-}" ]; then
	xvfb-run -a -s "-screen 0 1600x1000x24" "${JAVA[@]}"
else
	"${JAVA[@]}"
fi
