#!/bin/bash
# Unpacks the support library AARs and runs aapt over the app's and their resources.
# Writes R.java (app and library packages), target/gpmonaco.ap_ and Robolectric's test config.
set -e
FRAMEWORK_RES="$1"
T=target
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES_ARGS=()
PACKAGES=()
for aar in $T/aars-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$T/aars/$name.aar" ]; then
    dest=$T/classes
    if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  else
    dest=$T/test-classes
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/gpmonaco.ap_
# The sources hold their own azur.mobile.gpmonaco.Manifest.
rm -f $T/generated-sources/r/azur/mobile/gpmonaco/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_resource_apk=$PWD/$T/gpmonaco.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=azur.mobile.gpmonaco
CONF
