#!/usr/bin/env bash
# Android build step run by Maven (maven-antrun-plugin, phase generate-sources), from the project dir:
#   1. unpack every AAR that maven-dependency-plugin copied to target/aar/{main,test}/*.aar
#   2. put each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#   3. aapt: R.java for the app package, the other app packages given and every AAR package that
#      has resources; the binary resource apk; com/android/tools/test_config.properties (Robolectric)
# Usage: tools/android-prepare.sh <project.build.directory> [extra:app:packages]
# Needs: unzip, aapt, android-framework-res (Debian: apt-get install unzip aapt android-framework-res)
set -euo pipefail

TARGET=${1:-$(pwd)/target}
BASE=$(pwd)
MANIFEST=src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EXTRA_APP_PKGS=${2:-}     # other app packages whose R classes the code refers to, colon-separated
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

for tool in unzip "$AAPT"; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

# AARs are built with aapt2. aapt 1 cannot read three things in them, fixed without changing
# meaning: two aapt2-only spellings in values*.xml are rewritten to the aapt 1 form (here), and
# ids are declared up front (ids-res, below).
#   <id name="x"/>                                  -> <item type="id" name="x"/>
#       (lifecycle >= 2.3, savedstate >= 1.1: "Found tag id where item is expected")
#   <attr format="dimension" name="android:x"/> in a <declare-styleable> -> <attr name="android:x"/>
#       (constraintlayout 2.x: 'Attribute "android:translationX" has already been defined')
normalize_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
}

# eu.davidea:flexible-adapter:5.1.0 (the only build served) is compiled to Java 21 class files
# (major 65), which JDK 17's javac and JVM refuse. Its classes use nothing newer than Java 8
# (no invokedynamic, only Java 8 java.util APIs), so the major version is rewritten to 61.
MAX_CLASS_MAJOR=${MAX_CLASS_MAJOR:-61}
cap_class_version() {   # $1 = jar, $2 = dir it was unpacked into
  local jar=$1 out=$2 first major entry hi lo
  first=$(unzip -Z1 "$jar" | awk '/\.class$/ && !f { print; f = 1 }')
  [ -n "$first" ] || return 0
  major=$(unzip -p "$jar" "$first" | od -An -tu1 -j6 -N2 | awk '{print $1 * 256 + $2}')
  [ "$major" -gt "$MAX_CLASS_MAJOR" ] || return 0
  echo "android-prepare: $(basename "$(dirname "$jar")"): class files major $major -> $MAX_CLASS_MAJOR"
  hi=$(printf '\\%03o' $((MAX_CLASS_MAJOR / 256))); lo=$(printf '\\%03o' $((MAX_CLASS_MAJOR % 256)))
  unzip -Z1 "$jar" | grep '\.class$' | while read -r entry; do
    printf "$hi$lo" | dd of="$out/$entry" bs=1 seek=6 count=2 conv=notrunc status=none
  done
}

# --- 1 + 2: AARs -------------------------------------------------------------------------------
unpack() {   # $1 = dir with *.aar, $2 = class output dir
  local src=$1 classes=$2 aar dir jar
  mkdir -p "$classes"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      normalize_res "$dir/res"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$classes"
      cap_class_version "$jar" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack "$TARGET/aar/main" "$TARGET/classes"
unpack "$TARGET/aar/test" "$TARGET/test-classes"

# --- 3: aapt ---------------------------------------------------------------------------------
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
rm -rf "$GEN"
mkdir -p "$GEN" "$OUT" "$CFG"

res_args=()
pkgs=$EXTRA_APP_PKGS
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then      # the library has resources, so its classes use its own R
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="${pkgs:+$pkgs:}$pkg"
  fi
done

# aapt 1 cannot resolve a forward reference to an id declared later with @+id in the same
# layout (material 1.4.0: checkedButton="@id/material_clock_period_am_button"); declare every
# id up front: the ids in each AAR's R.txt and every @+id/ used in any res XML
IDS=$OUT/ids-res/values
mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { cat "$TARGET"/aar/main/*/R.txt 2>/dev/null | awk '$2 == "id" { print $3 }' || true
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$TARGET"/aar/main/*/res 2>/dev/null | sed 's#@+id/##' || true
  } | tr . _ | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/ids.xml"
res_args+=(-S "$OUT/ids-res")

assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)

"$AAPT" package -f -m \
  -M "$MANIFEST" \
  -S src/main/res "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$FRAMEWORK" \
  --auto-add-overlay \
  --extra-packages "$pkgs" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$BASE/$MANIFEST
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prepare: R classes for $APP_PKG and $pkgs; resource apk $OUT/resources.ap_"
