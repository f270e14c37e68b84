#!/usr/bin/env bash
# Unzips each AAR's classes into target/classes and links all resources with aapt into R.java
# (one copy per package) and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; rm -rf $T/generated-sources/r; mkdir -p $T/classes $T/generated-sources/r $T/generated-test-resources/com/android/tools
res=(-S src/main/res); pkgs=(com.dorsaza.app com.hj.hjcommon com.hj.hjinternetviewer com.ofoqpoudat.mytopcard)
for f in $T/aars/*.aar; do
  a=$T/aar/$(basename "$f" .aar); mkdir -p "$a"; unzip -qo "$f" -d "$a"
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d $T/classes
  for j in "$a"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$a/res" ] && res+=(-S "$a/res")
  [ -d "$a/assets" ] && mkdir -p $T/assets && cp -r "$a/assets/." $T/assets/
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
[ -d src/main/assets ] && mkdir -p $T/assets && cp -r src/main/assets/. $T/assets/
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -A $T/assets \
  -F $T/resources.ap_
# Debian's aapt writes one R.java with no package folders: give each package its own copy
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  d=$T/generated-sources/r/${p//.//}; mkdir -p "$d"
  sed "s/^package .*;/package $p;/" $T/generated-sources/r/R.java > "$d/R.java"
done
rm $T/generated-sources/r/R.java
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.dorsaza.app
P
