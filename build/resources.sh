#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the class folders, res for aapt), runs aapt over the
# app's res/ and the libraries' res/ to make R and the resource apk, and writes Robolectric's
# test_config.properties pointing at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # aar, class folder
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}
for a in "$T"/test-aars/*.aar; do unpack "$a" "$T/test-classes"; done
res=() pkgs=()
for a in "$T"/aars/*.aar; do
  unpack "$a" "$T/classes"
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in
    com.google.android.material) res=(-S "$d/res" "${res[@]}") ;;
    *) res+=(-S "$d/res") ;;
  esac
  [ "$p" = androidx.core ] || pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velverel.easydata
PROPS
