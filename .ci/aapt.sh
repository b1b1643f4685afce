#!/usr/bin/env bash
# Unpacks the AARs (main ones into target/classes, test-only ones into target/test-classes)
# and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r src/main/assets
res=(); pkgs=()
for a in $t/test-deps/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$a" -d "$d"; fi
  out=$t/classes; [ -f "$t/deps/$n.aar" ] || out=$t/test-classes
  [ -f "$d/classes.jar" ] && (cd $out && unzip -q -o "../../$d/classes.jar" -x "META-INF/*" >/dev/null 2>&1 || true)
  if [ "$out" = $t/classes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.solvefen.ble
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
