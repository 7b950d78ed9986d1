#!/bin/bash
# Unpacks the AARs (classes onto the class path, res to aapt), runs aapt to make com.synenex.R and
# resources.ap_, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
OUT="$1"
AARS="$OUT/aars"; EXPLODED="$OUT/aar-exploded"
mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r" "$EXPLODED"
RES_ARGS=(); PKGS=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir="$EXPLODED/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$OUT/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} -F "$OUT/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.synenex
PROPS
