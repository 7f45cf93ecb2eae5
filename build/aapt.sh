#!/usr/bin/env bash
# Resource step of the Maven build (run by exec-maven-plugin in the initialize phase):
# unpacks each AAR (target/aar-files) to target/aar, puts its classes into target/classes, compiles
# src/main/res with the AARs' res/ through Debian's aapt into R.java for the app and for each
# library package, and writes the resource apk and test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes/com/android/tools $T/generated-sources/r $T/aar
res=(-S src/main/res)
pkgs=(com.calvetro.bxw)
for a in $T/aar-files/*.aar; do
  n=$(basename "$a" .aar); [ -d $T/aar/$n ] && continue
  unzip -qo "$a" -d $T/aar/$n
  # aapt reads the older resource syntax: ids are declared where a layout names them, <id> tags become <item type="id">, and an attr named
  # twice in one styleable is kept once,
  # a framework attr is not given a format again, and android:lStar (newer than the
  # framework-res that aapt links against) is left out.
  sed -i 's#"@id/#"@+id/#g' $T/aar/$n/res/layout*/*.xml 2>/dev/null || true
  sed -i 's#android:lStar="[^"]*"##; s#<attr name="android:lStar"/>##' $T/aar/$n/res/*/*.xml 2>/dev/null || true
  for v in $T/aar/$n/res/values*/*.xml; do
    [ -f "$v" ] && python3 - "$v" <<'PY'
import re, sys
p = sys.argv[1]; s = open(p, encoding='utf-8').read()
s = re.sub(r'<id name=', '<item type="id" name=', s)
s = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
def dedupe(m):
    seen = set()
    def one(a):
        if a.group(1) in seen: return ''
        seen.add(a.group(1)); return a.group(0)
    return re.sub(r'\s*<attr name="([^"]+)"\s*/>', one, m.group(0))
s = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, s, flags=re.S)
open(p, 'w', encoding='utf-8').write(s)
PY
  done
done
for d in $T/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  # The old support libraries are there for javac alone: their res repeats androidx's attrs.
  [[ $d == *com.android.support.* ]] && continue
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res+=(-S "$d"res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  # androidx.cardview's R is kept in src/main/java with its own values.
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
# The BuildConfig the Android build writes; this build is a release build.
mkdir -p $T/generated-sources/r/com/fendetra/autoclick
cat > $T/generated-sources/r/com/fendetra/autoclick/BuildConfig.java <<B
package com.fendetra.autoclick;
public final class BuildConfig { public static final boolean DEBUG = false; }
B
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fendetra.autoclick
P
