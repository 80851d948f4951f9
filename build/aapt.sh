#!/usr/bin/env bash
# Build step called by pom.xml (exec-maven-plugin), from the project root.
#   aapt.sh                  AAR classes into target/classes; aapt links src/main/res with every AAR's res/ into
#                            R.java (the app's package and each library's) and target/resources.ap_, which Robolectric
#                            loads through test_config.properties; a copy of src/main/java for kapt without the
#                            checked-in Room implementations.
#   aapt.sh drop-kapt-copies removes kapt's copies of the checked-in Room implementations.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

if [ "${1:-}" = drop-kapt-copies ]; then
    find src/main/java -name '*_Impl.java' -printf '%P\n' | while read -r impl; do
        rm -f "$target/generated-sources/kapt/compile/$impl"
    done
    exit 0
fi

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
sources=()
packages=()
for file in "$target"/aar/*.aar; do
    aar="${file%.aar}/"
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$aar" > /dev/null 2>&1 || true
        # aapt1 reads ids declared as <item type="id">, not as <id>
        find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/' {} +
    fi
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes" > /dev/null 2>&1; fi
    done
    if [ -d "$aar"res ]; then sources+=(-S "$aar"res); fi
    if [ -f "$aar"AndroidManifest.xml ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^$' | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${sources[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$target/resources.ap_
android_custom_package=com.draroria.devocionmatutina
EOF

rm -rf "$target/kapt-sources"
cp -r src/main/java "$target/kapt-sources"
find "$target/kapt-sources" -name '*_Impl.java' -delete
