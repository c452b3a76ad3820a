#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX and other AARs, puts their classes where
# javac and the tests see them (ARouter's jetified), makes R with Debian's aapt, writes Robolectric's test_config.properties and
# builds the native stand-in libraries of stubs/native.
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"

res_args=(); packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar); out="$target/aar-x/$name"
  if [ ! -f "$out/.done" ] || [ "$aar" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$target/classes" -x 'META-INF/*'
    find "$out/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    touch "$out/.done"
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
# ARouter's classes name support-library types: map them to AndroidX, as the Android build does
java -cp "$target/tools/asm-9.7.jar:$target/tools/asm-commons-9.7.jar" "$base/tools/ArouterClasses.java" jetify "$target/classes"

for aar in "$target"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  tmp="$target/aar-x/test-$(basename "$aar" .aar)"; mkdir -p "$tmp"; unzip -q -o "$aar" classes.jar -d "$tmp"
  unzip -q -o "$tmp/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done

# R packages that the code imports besides the manifest's own
packages+=(com.mm.android.mobilecommon com.mm.android.devicemodule com.mm.android.playmodule
  com.mm.android.messagemodule com.mm.android.usermodule com.mm.android.resources com.mm.android.res
  com.mm.android.dhproxy.client)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" --extra-packages "$extra" -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.mm.android.direct.toughdogphone
PROPS

# Native stand-ins: each stubs/native/<name>.c becomes lib<name>.so
if [ -d "$base/stubs/native" ]; then
  jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  for c in "$base"/stubs/native/*.c; do
    [ -e "$c" ] || continue
    lib="$target/native/lib$(basename "$c" .c).so"
    if [ ! -f "$lib" ] || [ "$c" -nt "$lib" ]; then
      gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$lib" "$c"
    fi
  done
fi
