#!/usr/bin/env bash
# Build step for the Android side (called by pom.xml). "main": unpacks the compile AARs' classes into
# target/classes and runs aapt once over the app's res and every AAR's res, making R for bike.x and each
# library, and target/resources.ap_. "test": unpacks the test-only AARs into target/test-classes and
# writes Robolectric's test_config.properties.
set -euo pipefail
mode=$1
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar dir, classes dir
  local a=$1 out=$2 name d
  name=$(basename "$a" .aar); d=$t/aar/$name
  [ -d "$d" ] && return 0
  mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' || true
  done
}

if [ "$mode" = main ]; then
  mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/aapt"
  for a in "$t"/aars/main/*.aar; do unpack "$a" "$t/classes"; done
  # Debian's aapt v1 knows the API 29 framework: declare android:lStar (API 31) in a tiny extra package.
  if [ ! -f "$t/lstar.apk" ]; then
    mkdir -p "$t/lstar/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$t/lstar/AndroidManifest.xml"
    echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$t/lstar/res/values/values.xml"
    aapt package -f -x -M "$t/lstar/AndroidManifest.xml" -S "$t/lstar/res" -F "$t/lstar.apk"
  fi
  rm -rf "$t/aar-res"; mkdir -p "$t/aar-res"
  sargs=(); pkgs=()
  for a in "$t"/aars/main/*.aar; do
    name=$(basename "$a" .aar); d=$t/aar/$name
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$t/aar-res/$name"
      # Resources for API 31+ name framework resources that Debian's API 29 framework lacks.
      find "$t/aar-res/$name" -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
      grep -rlE '<id name=|<attr format="[^"]*" name="android:|%</dimen>' "$t/aar-res/$name" | xargs -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' || true
      # ids used before they are declared (aapt2 allows it, aapt v1 wants "@+id/").
      find "$t/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      sargs+=(-S "$t/aar-res/$name")
    fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  extra=$(IFS=:; echo "${pkgs[*]}")
  appres=(); [ -d "$base/src/main/res" ] && appres=(-S "$base/src/main/res")
  rm -f "$t/resources.ap_"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${appres[@]}" "${sargs[@]}" \
    -I "$t/lstar.apk" -I "$fw" -J "$t/generated-sources/aapt" --custom-package bike.x \
    ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_" 2>&1 | grep -v 'beyond type entryCount' || true
  [ -f "$t/resources.ap_" ] || { echo "aapt failed"; exit 1; }
else
  mkdir -p "$t/test-classes/com/android/tools" "$t/tmp"
  for a in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
  done
  cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=bike.x
P
fi
