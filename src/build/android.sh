#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (beside our own classes) and links our res/
# with every AAR's res/ through Debian's aapt into R.java and resources.ap_, which Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/res"

res_args=()
packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    case "$aar" in */aar/test/*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    dir="$target/aar/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ]; then
        # aapt rejects <id name="x"/> in values files; rewrite a copy to <item type="id" .../>.
        copy="$target/res/$(basename "$dir")"
        rm -rf "$copy" && cp -r "$dir/res" "$copy"
        grep -rlZ '<id name=' "$copy" | xargs -0r sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' || true
        res_args+=(-S "$copy")
    fi
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.obvolix.familybudget
PROPS
