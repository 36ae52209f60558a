#!/usr/bin/env bash
# Run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks each AAR's
# classes into target/classes (test-only AARs into target/test-classes), and makes R for the app
# and every AAR with Debian's aapt, plus the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar
res_args=()
packages=()

unpack() { # $1 list file, $2 classes dir
    tr ":" "\n" < "$1" | while read -r aar || [ -n "$aar" ]; do
        [ -n "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        rm -rf "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" >&2
        done
        rm -f "$2/META-INF/MANIFEST.MF"
        echo "$d"
    done
}

for d in $(unpack $T/aars-main.txt $T/classes) $(unpack $T/aars-test.txt $T/test-classes); do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
