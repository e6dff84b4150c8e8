#!/bin/bash
# Android resources without AGP: AAR res -> aapt(v1)-compatible copies -> aapt package (resources.ap_ + R.txt)
# -> R classes (the app's, the project's other packages', each library package's) -> Robolectric's test_config.properties.
# usage: build-res.sh ROOT TARGET FRAMEWORK_APK AAR_ROOT...
set -euo pipefail
B=$(cd "$1" && pwd); T=$2; FW=$3; shift 3; ROOTS=("$@")
RC=$T/aar-res-compat; OUT=$T/aapt; GEN=$T/generated-sources/r; CFG=$T/generated-test-resources/robolectric
TOOLS=$(cd "$(dirname "$0")" && pwd)
rm -rf "$OUT" "$GEN" "$CFG"; mkdir -p "$OUT/gen" "$GEN" "$CFG/com/android/tools" "$T/assets"
python3 "$TOOLS/aar-res-compat.py" "$RC" "${ROOTS[@]}"
S=(); for r in "$RC"/*/res; do [ "$r" = "$RC/_ids/res" ] || S+=(-S "$r"); done
# aapt v1 wants 'attr' as the first type; public.xml pins 'anim' there: build with the two swapped, then swap back
RES=$T/res-main; rm -rf "$RES"; cp -al "$B/src/main/res" "$RES"; rm "$RES/values/public.xml"
sed -E 's/id="0x7f01/id="0x7fXX/; s/id="0x7f04/id="0x7f01/; s/id="0x7fXX/id="0x7f04/' "$B/src/main/res/values/public.xml" > "$RES/values/public.xml"
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
# generated assets (maven/app/pom.xml's ui-assets step writes them before this runs)
[ -n "$(ls -A "$T/assets")" ] && A+=(-A "$T/assets")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$RES" "${S[@]}" -S "$RC/_ids/res" -I "$FW" \
  "${A[@]}" -J "$OUT/gen" --output-text-symbols "$OUT" -F "$T/resources.ap_"
python3 "$TOOLS/swap-types.py" 01 04 "$T/resources.ap_" "$OUT/R.txt"
PKG=$(grep -o 'package="[^"]*"' "$B/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
python3 "$TOOLS/lib-r.py" "$OUT/R.txt" "$GEN" "$PKG" "$B/src/main/java" "${ROOTS[@]}"
cat > "$CFG/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "build-res: $(stat -c %s "$T/resources.ap_") bytes resources.ap_"
