#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R with Debian's aapt from the app's and the AARs' resources,
# and writes Robolectric's test_config.properties (run by Maven at generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; X=$T/aar-x; GEN=$T/aar-ids/values
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$X" "$GEN"
res=(); pkgs=(); ids=()
for aar in $(find "$T/aars" -name '*.aar' | sort); do
  d=$X/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    # aapt1 reads neither <id name=..> in values nor a format on android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
  fi
  dest=$T/classes; case $aar in */androidx/test/*) dest=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.MF' 'META-INF/*.RSA' 2>/dev/null; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -f "$d/R.txt" ] && ids+=($(awk '$2=="id"{print $3}' "$d/R.txt"))
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # only the packages whose code reads its own R get one
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -ac "${pkg//./\/}/R\\$" >/dev/null; then pkgs+=("$pkg"); fi
done
{ echo '<resources>'; printf '%s\n' "${ids[@]}" | sort -u | sed 's#.*#<item type="id" name="&"/>#'; echo '</resources>'; } > "$GEN/ids.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -S "$T/aar-ids" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/app.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mivator.channel.app
P
