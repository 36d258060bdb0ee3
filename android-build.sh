#!/bin/sh
# Unpacks the module's AARs and runs Debian's aapt: R classes (app package, the extra R packages the code
# imports, every AAR's package) into target/gen, the resource package (with the module's assets) into
# target/res.ap_, and Robolectric's test_config.properties. Called by Maven (root pom, profile "android") from
# the module's directory.
# Usage: android-build.sh <app package> <extra R packages, colon separated or empty>
set -e
pkg="$1"; extra="$2"
T=target
mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools
res=""
for a in $T/aars/*.aar; do
  [ -f "$a" ] || continue
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # AARs still on the old support library are rewritten onto AndroidX first (jetifier, see tools/Jetify.java)
    if [ -d $T/jetifier ] && ! grep -q 'package="androidx\.' "$d/AndroidManifest.xml" && [ -f "$d/classes.jar" ] \
        && unzip -p "$d/classes.jar" | grep -aq 'android/support/'; then
      java -cp "$T/jetifier/*" "$(dirname "$0")/tools/Jetify.java" "$a" "$a.jetified"
      rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a.jetified" -d "$d" && rm "$a.jetified"
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && extra="$extra:$p"
done
# AARs only the tests use (Robolectric's androidx.test): their classes go to the test classes
for a in $T/test-aars/*.aar; do
  [ -f "$a" ] && [ ! -f "$T/aars/$(basename "$a")" ] || continue
  unzip -p "$a" classes.jar > $T/test.jar && unzip -qo $T/test.jar -d $T/test-classes && rm $T/test.jar
done
extra=$(echo "$extra" | tr ':' '\n' | grep -v "^$" | grep -vx "$pkg" | sort -u | paste -sd: -)
own=""
[ -d src/main/res ] && own="-S src/main/res"
[ -d src/main/assets ] && own="$own -A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $own $res \
  -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  -J $T/gen -F $T/res.ap_ ${extra:+--extra-packages $extra}
here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/res.ap_
android_custom_package=$pkg
P
