#!/bin/sh
# Unpacks each aar that Maven copied: its classes go to target/classes (androidx.test ones, which
# Robolectric needs, to target/test-classes); then aapt makes R for the app and each aar with
# resources, and the resource apk that Robolectric reads.
set -e
cd target
S=""; P=""
for a in $(find aar -name '*.aar'); do
  d=aar-unpacked/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case "$a" in aar/androidx/*) o=test-classes ;; *) o=classes ;; esac
  mkdir -p $o
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $o -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${P#:}" -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $S -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
