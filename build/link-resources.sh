#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that copy-dependencies
# put in target/aars, puts their classes on the class path (target/classes), links the app's and
# the libraries' resources with Debian's aapt into R sources and target/resources.ap_, and writes
# Robolectric's test config. Usage: link-resources.sh <basedir> <target dir>
set -euo pipefail
base=$1
target=$2
aars=$target/aars
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$gen" "$aars/unpacked"
mkdir -p "$gen" "$aars/unpacked" "$target/classes" "$target/test-classes/com/android/tools"

res_dirs=("$base/src/main/res")
packages=()
twins=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$target/classes"
    done
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    [[ -n $package ]] && packages+=("$package")
    [[ -d $dir/res ]] || continue
    # aapt1 knows no <id name=...> tags.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    case $name in
        # These clash with their support-library twins in aapt1: only their ids and their own
        # attributes are linked (below), so that their R classes still have those fields.
        androidx.core.core-*|androidx.coordinatorlayout.coordinatorlayout-*) twins+=("$dir") ;;
        *) res_dirs+=("$dir/res") ;;
    esac
done
known=$(find "${res_dirs[@]}" -path '*/values/*.xml' | xargs grep -ho '<attr [^>]*name="[A-Za-z_]*"' \
    | grep -o 'name="[A-Za-z_]*"' | sort -u)
for dir in "${twins[@]}"; do
    extra=$dir-ids/values
    mkdir -p "$extra"
    {
        echo '<resources>'
        grep -o '<item [^>]*type="id"[^>]*/>' "$dir/res/values/values.xml" | sort -u || true
        grep -o '<attr [^>]*name="[A-Za-z_]*"' "$dir/res/values/values.xml" | grep -o 'name="[A-Za-z_]*"' \
            | sort -u | comm -23 - <(echo "$known") | sed 's/.*/<attr &\/>/' || true
        echo '</resources>'
    } > "$extra/values.xml"
    res_dirs+=("$(dirname "$extra")")
done

res_args=()
for dir in "${res_dirs[@]}"; do res_args+=(-S "$dir"); done
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.galrarel.epapers' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$extra_packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galrarel.epapers
PROPS
