#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar, puts their classes where javac and the tests see them,
# builds the bundled locations database, and runs Debian's aapt to make R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-res" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-res" "$T/generated-sources/r" "$T/classes"

res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  dir="$T/aar-unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # This aapt wants <item type="id" .../> where AARs write <id .../>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# R.raw.ilmaa: the bundled locations database, built from its SQL script.
if [ -f src/main/db/ilmaa.sql ]; then
  mkdir -p "$T/generated-res/raw"
  sqlite3 "$T/generated-res/raw/ilmaa" < src/main/db/ilmaa.sql
fi

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$T/generated-res" "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
