#!/bin/bash
# select-sources.sh ROOT EXCLUDED OUT : links every source under ROOT/src/main/java and ROOT/stubs into OUT,
# except those that EXCLUDED names (a path from ROOT per line; a line ending in / names a whole folder; # comments).
set -euo pipefail
ROOT=$1; EXCL=$2; OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
mapfile -t ex < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$EXCL" | grep -v '^$' || true)
n=0
for base in src/main/java stubs; do
  [ -d "$ROOT/$base" ] || continue
  while IFS= read -r f; do
    rel=${f#"$ROOT/"}
    skip=
    for e in "${ex[@]}"; do
      if [[ "$rel" == "$e" || ( "$e" == */ && "$rel" == "$e"* ) ]]; then skip=1; break; fi
    done
    [ -n "$skip" ] && continue
    dest="$OUT/${f#"$ROOT/$base/"}"
    mkdir -p "$(dirname "$dest")"; ln -sf "$f" "$dest"; n=$((n+1))
  done < <(find "$ROOT/$base" -type f \( -name '*.kt' -o -name '*.java' \) | sort)
done
echo "select-sources: $n files in the build"
