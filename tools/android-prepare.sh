#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources):
#  1. unpacks each AAR that Maven copied to target/aars: its classes onto the class path (target/classes),
#     its res/ (made readable for Debian's aapt) beside the app's;
#  2. compiles all resources with aapt into target/android/resources.ap_ and R for the app and each library;
#  3. builds the native-lib for this machine with its two strings;
#  4. tells Robolectric where the manifest, assets and resources are.
# Usage: tools/android-prepare.sh JAVA_HOME ADMOB_IDS SPEEDTEST_LINK
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=$1 admob_ids=$2 speedtest_link=$3
t=$PWD/target
mkdir -p "$t/classes" "$t/aars-x" "$t/android" "$t/native" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=() pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  x=$t/aars-x/$name
  if [ ! -d "$x" ]; then
    mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$t/classes"
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
    if [ -d "$x/res" ]; then
      # aapt (API 29) rejects folders above -v29, <id name> in values and android:lStar
      find "$x/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#"android:lStar"#"android_lStar"#g' {} +
    fi
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res_args+=(-S "$x/res"); fi
  if [ -s "$x/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done

gen=$t/android/gen-res/values
mkdir -p "$gen"
printf '<resources>\n    <attr name="android_lStar" format="float"/>\n</resources>\n' > "$gen/attrs.xml"

rm -rf "$t/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S "$t/android/gen-res" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/android/resources.ap_"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -DADMOB_IDS="\"$admob_ids\"" -DSPEEDTEST_LINK="\"$speedtest_link\"" \
  src/main/cpp/native-lib.c -o "$t/native/libnative-lib.so"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.king.wifimeter.signalstrength.dp
EOF
