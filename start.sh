#!/usr/bin/env bash
# Starts the chat server stand-in (port 4273), a loopback http server for web/ (port 8000) and
# the applet in IcedTea-Web's javaws; stops both servers when javaws ends. Builds the signed
# jar into web/ first when it is missing.
set -eu
cd "$(dirname "$0")"
[ -f web/tchat.jar ] || mvn -B -q package -DskipTests
java stubs/ChatServer.java 4273 &
chat=$!
python3 -m http.server 8000 --bind 127.0.0.1 --directory web >/dev/null 2>&1 &
web=$!
trap 'kill $chat $web' EXIT
sleep 3
javaws -Xnofork -Xtrustall http://127.0.0.1:8000/tchat.jnlp
