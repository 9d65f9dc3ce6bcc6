#!/bin/bash
# Run by pom.xml: "res" unpacks the support AARs and makes R and the resource APK with aapt; "test" unpacks the androidx.test AAR classes.
set -e
T=$1
case $2 in
res)
    for f in "$T"/aar-files/*.aar; do
        d=$T/aar/$(basename "$f" .aar)
        mkdir -p "$d"
        unzip -q -o "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
        if [ -f "$d/classes.jar" ]; then
            unzip -q -o "$d/classes.jar" -d "$T/classes"
        fi
    done
    mkdir -p "$T/generated-sources/r"
    S=()
    P=com.velriria.horoysdk.framework
    for d in "$T"/aar/*; do
        if [ -d "$d/res" ]; then
            S+=(-S "$d/res")
        fi
        P=$P:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    done
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$P"
    ;;
test)
    mkdir -p "$T/test-classes"
    for f in "$T"/test-aar-files/*.aar; do
        unzip -q -o -p "$f" classes.jar > "$T/monitor.jar"
        unzip -q -o "$T/monitor.jar" -d "$T/test-classes"
    done
    ;;
*)
    echo "usage: build-res.sh TARGET_DIR res|test" >&2
    exit 1
    ;;
esac
