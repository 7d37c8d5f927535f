#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project directory.
# Input: target/aars.txt (resolved .aar paths joined by ":", written by dependency:build-classpath).
# Does: unpack AARs, put their classes.jar + libs/*.jar contents into target/classes,
#       aapt -> R.java for the app and every library package + target/resources.ap_,
#       Robolectric's com/android/tools/test_config.properties on the test class path.
set -euo pipefail
B=$PWD T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
res=(-S "$B/src/main/res"); pkgs=()
while read -r aar; do
  [ -n "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec \
      sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")  # keeps META-INF/*.kotlin_module for kotlinc
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done < <(tr : "\n" < "$T/aars.txt")
extra=$(IFS=:; echo "${pkgs[*]}")
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets") || assets=()
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$FW" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=ae.nornetix.mrak
P
