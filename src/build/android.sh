#!/usr/bin/env bash
# Build step for Maven (no Android SDK here): unpacks the AARs' classes onto the class paths and
# packages src/main/res with Debian's aapt, which also writes the AndroidX libraries' R classes.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
out=$target/aar-unpacked
rm -rf "$out" "$target/generated-sources/aapt"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
res_args=() packages=()
for scope in main test; do
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id name=".."/> nor API 31's android:lStar
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  -F "$target/resources.ap_" -J "$target/generated-sources/aapt" --extra-packages "$extra"
# The first commit's hand-written R classes stay the only ones for the project's packages.
rm -rf "$target/generated-sources/aapt/com"
