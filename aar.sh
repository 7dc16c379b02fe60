#!/usr/bin/env bash
# Build step that pom.xml runs after copying the AARs into target/aar: Maven puts no AAR on a class
# path, so each one's classes.jar is unpacked into target/classes (Robolectric's test-only AARs into
# target/test-classes). Debian's aapt then compiles the app's manifest and resources with the
# libraries' into target/resources.ap_, which Robolectric loads, and writes an R class for each
# library. The app's own R is src/main/java/.../R.java, whose ids res/values/public.xml pins.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=() packages=()
mkdir -p $t/aar/unpacked $t/generated-sources/r
for aar in $t/aar/main/*.aar; do
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $t/classes
    if [ -d "$dir/res" ]; then
        # aapt v1 reads <id name="..."/> only in its older form
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
for aar in $t/aar/test/*.aar; do
    [ -e "$t/aar/main/${aar##*/}" ] && continue
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar -d "$dir"
    unzip -qo "$dir/classes.jar" -d $t/test-classes
done

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $t/generated-sources/r --custom-package "${packages[0]}" --extra-packages "$extra" \
    -F $t/resources.ap_
