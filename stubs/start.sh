#!/usr/bin/env bash
# The start: builds the launcher and runs it on this machine (Robolectric host), with the RabbitMQ
# broker, the hotel server stand-in and the companion service stand-in. Prints the screen's texts
# and writes its screenshot to target/ristv-screen.png.
set -e
cd "$(dirname "$0")/.."
rabbitmqctl -q status >/dev/null 2>&1 || { rabbitmq-server -detached; sleep 8; }
export PATH="$PWD/stubs/bin:$PATH" SU_LOG="$PWD/target/su.log"
mvn -q -B test-compile
mvn -q -B exec:java
