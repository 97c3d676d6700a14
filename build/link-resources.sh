#!/usr/bin/env bash
# The resource step, run by Maven (maven-antrun-plugin, generate-sources) after the AARs are copied to
# target/aars: puts each AAR's classes on the class path, adjusts a copy of its res for Debian's aapt1,
# links the app's res with them against framework-res.apk, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/libres" "$T/gen"
mkdir -p "$T/libres" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
: > "$T/libres.txt"
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/libres/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  classes="$T/classes"
  case "$name" in monitor-*) classes="$T/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
  [ -d "$dir/res" ] || continue
  # aapt1 knows no API 31+ values, no <id> element, no format on android: attrs, and no forward @id.
  find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' {} +
  find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  echo "$dir/res" >> "$T/libres.txt"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
(IFS=:; echo "${packages[*]}") > "$T/extra-packages.txt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(sed 's/^/-S /' "$T/libres.txt") -I "$FRAMEWORK" -J "$T/gen" -F "$T/resources.ap_" \
  --extra-packages "$(cat "$T/extra-packages.txt")"
# The checked-in R.java is the app's R, with the same ids.
rm -f "$T/gen/com/telvetix/app/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.telvetix.app
EOF
