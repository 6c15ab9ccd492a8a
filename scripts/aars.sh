#!/bin/bash
# Run by Maven in generate-sources. Unzips the AARs listed by dependency:build-classpath
# (their classes into target/classes, test-only ones into target/test-classes), then runs aapt
# over the app's and the AARs' resources: target/bahamar.ap_ and the AARs' R in target/generated-sources/r.
set -e
shopt -s nullglob
res=() pkgs=()
unpack() { # list file, classes dir, "res" to collect resources
  mkdir -p "$2"
  for aar in $(tr ':' ' ' < "$1"); do
    d=target/aars/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done
    [ "$3" = res ] || continue
    if [ -d "$d/res" ]; then
      # aapt 10 can't read aapt2's <id name="..."/> shorthand
      sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' "$d"/res/values*/*.xml
      res+=(-S "$d/res")
    fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  done
}
unpack target/aars-main.txt target/classes res
unpack target/aars-test.txt target/test-classes
mkdir -p target/generated-sources/r
if ! out=$(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/bahamar.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" 2>&1); then
  echo "$out" >&2
  echo "aapt failed" >&2
  exit 1
fi
# src/main/java/com/zenritor/bahamar/R.java is the app's R
rm -f target/generated-sources/r/com/zenritor/bahamar/R.java
