#!/bin/bash
# Unpacks each AAR into the build and links the app's resources with theirs: aapt writes R and resources.ap_.
set -e
target="$1"; framework="$2"; root="$(cd "$(dirname "$0")/.." && pwd)"
res_args=(-S "$root/src/main/res"); packages=()
unpack() { # aar dir, classes dir
    for aar in "$target/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        rm -rf "$dir"; mkdir -p "$dir" "$2"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x "META-INF/*" || [ $? -eq 11 ]; fi
        done
        if [ "$1" = aars ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack aars "$target/classes"
unpack test-aars "$target/test-classes"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
