#!/usr/bin/env bash
# Builds Ehs, starts the server stand-ins of stubs/ and opens the MIDlet in MicroEmulator with JSR-75 on.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile
mvn -q -B dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/classpath.txt
cp=$(cat target/classpath.txt)
mkdir -p "$HOME/.microemulator/filesystem/root1"
hosts="-Djdk.net.hosts.file=stubs/hosts"
java $hosts -cp target/test-classes com.evrizo.stubs.Stubs &
stubs=$!
trap 'kill $stubs' EXIT
java $hosts -cp "$cp:target/classes" org.microemu.app.Main \
  --impl org.microemu.cldc.file.FileSystem \
  com.evrizo.main.Ehs_EntryPoint "$@"
