#!/bin/bash
# Run by exec-maven-plugin at generate-sources: copies src/main/java to <out> less the files
# listed in pending.txt (one path a line, relative to the project), the files that do not
# compile yet. kotlinc and javac both compile <out> instead of src/main/java.
set -euo pipefail
base=$1 out=$2
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
[ -f "$base/pending.txt" ] || exit 0
while read -r p; do
  [ -n "$p" ] && rm -f "$out/${p#src/main/java/}"
done < "$base/pending.txt"
exit 0
