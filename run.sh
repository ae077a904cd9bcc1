#!/usr/bin/env bash
# ./run.sh [test|start|example]: builds, then runs all tests (default), the app's start, or the
# example that does the Unity game's part. Installs Debian's aapt and framework-res when missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
    test) mvn -B -ntp test ;;
    start) mvn -B -ntp -q test -Dtest=AppStart ;;
    example) mvn -B -ntp -q test -Dtest=GameExample ;;
    *) echo "usage: ./run.sh [test|start|example]" >&2; exit 2 ;;
esac
