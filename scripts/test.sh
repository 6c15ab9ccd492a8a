#!/bin/bash
# Installs Debian's aapt and framework resources when missing, then runs the tests (extra args go to mvn).
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res
fi
mvn -q test "$@"
