#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes), and makes every R class and the resources
# apk in one call of Debian's aapt. Robolectric reads the apk through test_config.properties.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-x"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.drarinix.hackerskins
END
