#!/bin/bash
# Run by exec-maven-plugin at generate-sources: copies src/main/java to <out> less the files
# listed in pending.txt (one path a line, relative to the project), the files that do not
# compile yet. kotlinc and javac both compile <out> instead of src/main/java.
# target/classes is emptied too, so that no class of a file now pending is left from an earlier
# build (build/aar.sh unpacks the libraries into it again right after).
set -euo pipefail
base=$1 out=$2
rm -rf "$out" "$(dirname "$out")/classes"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
[ -f "$base/pending.txt" ] || exit 0
while read -r p; do
  [ -n "$p" ] && rm -f "$out/${p#src/main/java/}"
done < "$base/pending.txt"
exit 0
