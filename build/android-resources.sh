#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AAR libraries that
# target/aar holds, puts their classes on the compile and test class paths,
# compiles src/main/res with Debian's aapt into target/resources.ap_ and the R
# sources, and writes the file that points Robolectric at them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
# The R packages that the code imports; the app's own comes from the manifest.
pkgs=(com.zenbefen.android.app.compscanstyle2 com.zenbefen.android.factory.compbase
      com.zenbefen.android.factory.modappsstyle5 com.zenbefen.android.factory.modcontributebase
      com.zenbefen.android.factory.modcontributestyle4 com.zenbefen.android.factory.modcontributestyle6
      com.zenbefen.android.factory.modinformationstyle1 com.zenbefen.android.factory.modnewroadstyle1
      com.zenbefen.android.factory.modrealtimebusstyle1 com.zenbefen.android.factory.modspecial1
      com.zenbefen.android.factory.modusercenterstyle3 com.zenbefen.android.factory.modvodstyle1
      com.zenbefen.android.factory.usercenter com.zenbefen.android.factory.compcomment)
res=()
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
for aar in $(find "$t/aar" -name '*.aar' | sort); do
    scope=${aar#$t/aar/}; scope=${scope%%/*}
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
    if [ "$scope" != test ] && [ -d "$d/res" ]; then
        # aapt 1 can't read two aapt2-era forms: <id name=".."/> and format on android: attrs.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]+)"[^/]*/>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]+") format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" (name="android:[^"]+")|<attr \1|g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zenbefen.android.factory
PROPS
