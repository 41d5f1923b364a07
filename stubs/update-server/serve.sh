#!/bin/sh
# Stub update server: stands in for the app's update server. It packs dist/ into dist.zip (the
# offline package) and serves this folder as static files on 127.0.0.1:18080, the address that
# src/main/res/raw/config.properties names. With a command as arguments it serves while the
# command runs, then stops and exits with the command's status; with none it serves until killed.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
python3 -m zipfile -c "$dir/dist.zip" "$dir"/dist/*
python3 -m http.server 18080 --bind 127.0.0.1 --directory "$dir" >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
    python3 -c "import urllib.request; urllib.request.urlopen('http://127.0.0.1:18080/version.txt')" 2>/dev/null && break
    sleep 0.1
done
if [ $# -eq 0 ]; then wait $server; else "$@"; fi
