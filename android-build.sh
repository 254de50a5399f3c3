#!/bin/bash
# The Android steps that Maven has no plugin for here: unpacks the AARs that Maven resolved into
# the class folders and runs Debian's aapt to make R and the resource package that Robolectric
# loads. Run by exec-maven-plugin in generate-sources, from the project's root.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
main_aars=$(tr ':' '\n' < $T/aar-main.txt | sort)
test_aars=$(comm -13 <(echo "$main_aars") <(tr ':' '\n' < $T/aar-test.txt | sort))

# Stale classes broke a build once: start the class folders anew when the AAR list changes.
if [ "$(cat $T/aar.stamp 2>/dev/null)" != "$main_aars$test_aars" ]; then
    rm -rf $T/classes $T/test-classes $T/aar
fi
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r

# unpack AAR INTO: its classes.jar and libs/*.jar go into the class folder INTO.
unpack() {
    local dir=$T/aar/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$1" -d "$dir"
        # aapt v1 rejects the <id name="…"/> short form that some AARs use.
        [ ! -d "$dir/res" ] || find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits 11 when a jar has no META-INF to leave out.
            [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
        done
    fi
    echo "$dir"
}

# aapt warns at length about the ids it takes from the second -I; those warnings are dropped.
quiet_aapt() {
    aapt "$@" 2>&1 | { grep -Ev "^ResourceType W|Package not found for resource" || true; }
}

res_args=() packages=()
for aar in $main_aars; do
    dir=$(unpack "$aar" $T/classes)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $test_aars; do
    unpack "$aar" $T/test-classes > /dev/null
done

# framework-res.apk is API 29; the AARs name a few attributes of API 31, declared here at their
# android.R.attr ids in a package of their own.
extra=$T/android-extra
mkdir -p $extra/res/values
cat > $extra/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
{
    echo '<resources>'
    for a in lStar:0x01010647 windowSplashScreenBackground:0x0101062c windowSplashScreenAnimatedIcon:0x0101062d \
             windowSplashScreenAnimationDuration:0x0101062e windowSplashScreenIconBackgroundColor:0x01010630; do
        echo "<attr name=\"${a%%:*}\" format=\"reference|color|integer\"/><public type=\"attr\" name=\"${a%%:*}\" id=\"${a#*:}\"/>"
    done
    echo '</resources>'
} > $extra/res/values/attrs.xml
quiet_aapt package -f -x -M $extra/AndroidManifest.xml -S $extra/res -I $FRAMEWORK -F $extra.ap_

quiet_aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I $FRAMEWORK -I $extra.ap_ -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

# Robolectric finds the app through this file on the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.file.recovery.data.recovery.deletedfilerecovery
EOF
echo "$main_aars$test_aars" > $T/aar.stamp
