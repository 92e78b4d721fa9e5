#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aars (their classes onto the class path) and makes
# the R classes and target/resources.ap_ with Debian's aapt from src/main/res and the AARs' res.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars" work="$target/aar" gen="$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$gen"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$work/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  out="$target/classes"
  case "$name" in androidx.test*) out="$target/test-classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra="com.baidu.commonlib:android.support.v4"  # the code names android.support.v4.R; that AAR has no res of its own
for p in "${packages[@]}"; do extra="$extra:$p"; done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$extra" -F "$target/resources.ap_"
