#!/usr/bin/env bash
# Build step run by Maven in generate-sources (maven-antrun-plugin).
# 1. Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go to
#    target/classes (test-only AARs to target/test-classes), their res/ folders are collected.
# 2. Runs Debian's aapt once for the app and the libraries: R into target/generated-sources/r,
#    the binary resources into target/resources.ap_.
# 3. Tells Robolectric where the manifest and the binary resources are.
# 4. Compiles the replacement web service (stubs/server) into target/server-classes.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
out=target/aar-unpacked
rm -rf "$out" && mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

res_args=()
packages=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  dest=target/classes
  case "$name" in androidx.test.*) dest=target/test-classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.lorrerix
EOF

server_sources=$(find stubs/server -name '*.java' 2>/dev/null)
if [ -n "$server_sources" ]; then
  rm -rf target/server-classes && mkdir -p target/server-classes
  javac -nowarn -encoding UTF-8 -d target/server-classes $server_sources
  find stubs/server -type f ! -name '*.java' -exec cp {} target/server-classes/ \;
fi
