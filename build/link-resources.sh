#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes beside the app's classes,
# links the app's and the libraries' resources with aapt (R for every package) and tells
# Robolectric where the manifest and the resource apk are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$root/src/main/res")
packages=cn.jzvd:vov.tv.vovtv
mkdir -p "$target/classes" "$target/androidx-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  # AndroidX classes are kept off the compile class path: beside the support library's Fragment
  # they would turn the synthetic view properties to AndroidX's. The tests' class path has them.
  classes=$target/classes
  [[ $aar == */androidx.* ]] && classes=$target/androidx-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$classes"
  done
  # AndroidX resources clash with the support library's; their R classes are made from the latter.
  [[ -d $dir/res && $aar != */androidx.* ]] && res_args+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=vn.teltevia.go
PROPS
